package tv.telnotec.tim.banca.virtual.utils;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;

@Singleton
public class FolioDescriptorUtils
{
    @Inject LibraryModel _libraryModel;

    @Inject
    public FolioDescriptorUtils()
    {}

    /**
     * @param folioDescriptor The folio descriptor to evaluate.
     * @return The supported orientations based on all of the folio's articles.
     */
    public SupportedOrientations evaluateSupportedOrientations(final FolioDescriptor folioDescriptor)
    {
        // Returns null when the folio has no articles.
        SupportedOrientations commonSupportedOrientation = null;

        if(folioDescriptor.articleDescriptors.isEmpty() == false)
        {
            // Initialize the supported orientations with the first article if it exists.
            commonSupportedOrientation = folioDescriptor.articleDescriptors.get(0).orientations;

            // Lock orientation to whatever orientations are shared between all articles.
            for(ArticleDescriptor articleDescriptor : folioDescriptor.articleDescriptors)
            {
                // Articles with no orientations do not narrow the result.
                if(articleDescriptor.orientations != null)
                {
                    commonSupportedOrientation = SupportedOrientations.lowestCommonSupportedOrientation(commonSupportedOrientation, articleDescriptor.orientations);
                    // NONE cannot be narrowed further, so the remaining articles are not checked.
                    if(commonSupportedOrientation == SupportedOrientations.NONE) break;
                }
            }
        }

        return commonSupportedOrientation;
    }

    /**
     * Based on existence in the library model.
     *
     * @param folioDescriptor The folio descriptor representing the folio to check if viewable.
     * @return True if this folio exists in the library model and is viewable, false otherwise.
     */
    public boolean isViewable(FolioDescriptor folioDescriptor)
    {
        // A folio missing from the library model is treated as not viewable.
        Folio folio = _libraryModel.getFolios().get(folioDescriptor.id);
        return (folio == null ? false : folio.isViewable());
    }

    public boolean isStage(FolioDescriptor folioDescriptor)
    {
        // A folio descriptor with a non-empty subpath counts as a stage.
        return Strings.isNullOrEmpty(folioDescriptor.subpath) == false;
    }
}
