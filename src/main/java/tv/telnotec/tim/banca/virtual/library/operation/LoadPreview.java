/*
 * Resolves a folio's library preview image to a local file path as a background Operation. The
 * distribution service supplies the preview URL for an orientation, the image loader's disc cache
 * is checked, and the image is downloaded synchronously only on a cache miss. postConstruct must
 * follow construction so that the folio is set as owner. The path is available from
 * getPreviewImagePath only once doWork has finished; before that it is null.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;

public class LoadPreview extends Operation<Void>
{
	@Inject
	DistributionService _distributionService;

	@Inject
	LibraryModel        _libraryModel;

	@Inject
	FolioViewUtils      _folioViewUtils;

	private String      _previewImageURL;
	private Folio       _folio;
	private Orientation _orientation;

	@Inject
	ImageLoader         _imageloader;

	protected LoadPreview(Folio folio, Orientation orientation, int widthIdeal, int widthStretchLimit) {
		// false marks this operation as not state-changing.
		super(false);

		_folio = folio;
		_orientation = orientation;

		ImageLoader imageLoader = ImageLoader.getInstance();
		_imageloader = imageLoader;
	}

	@Override
	public void postConstruct() {
		super.postConstruct();

		// Relies on _folio already being set by the constructor; the owner is what
		// triggerCompletion later notifies through operationComplete.
		setOwner(_folio);
	}

	@Override
	protected void doWork() throws Throwable {
		String path = this._distributionService.getLibraryPreviewURL(_folio, _orientation);
		// The File for this URL is taken before any download, and its path is what the method
		// stores, whether or not a download happened.
		File cached = this._imageloader.getDiscCache().get(path);

		if(!cached.exists()) {
			DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Load Preview Operation] [%s] Starting download.", android.os.Process.myTid(), _folio.getId());
			if(this._imageloader.loadImageSync(path) == null) {
				DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Load Preview Operation] [%s] download failed.", android.os.Process.myTid(), _folio.getId());
				// Thrown so that Operation.run records it as the throwable and moves the operation
				// to FAILED.
				throw new FileNotFoundException(_folio.getId() + " download failed.");
			}

			DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Load Preview Operation] [%s] download success.", android.os.Process.myTid(), _folio.getId());
		}

		_previewImageURL = cached.getAbsolutePath();
	}

	public String getPreviewImagePath() {
		return _previewImageURL;
	}
}
