/*
 * Creates a PreviewCachingStrategy for a given CoverGridView, passing along the injected
 * FolioPreviewProvider so every strategy it makes shares that provider.
 */
package tv.telnotec.tim.banca.virtual.library;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;

@Singleton
public class PreviewCachingStrategyFactory
{
    @Inject
    FolioPreviewProvider _folioPreviewProvider;

    public PreviewCachingStrategy create(CoverGridView view)
    {
        return new PreviewCachingStrategy(view, _folioPreviewProvider);
    }

    @Inject
    public PreviewCachingStrategyFactory()
    {
    }
}
