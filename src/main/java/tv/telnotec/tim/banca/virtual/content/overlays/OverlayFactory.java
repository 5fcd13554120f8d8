/*
 * Builds the on-page view for each overlay model of an article, choosing the view class by the
 * overlay's runtime type and the given orientation. contentForOverlay is the single dispatch
 * point. Image overlays may be wrapped in a crossfade of up to three layered views, and hyperlink
 * overlays are rewritten into synthetic button overlays so they reuse the button view. The
 * singleton receives its collaborators by field injection and hands them on to the views it
 * builds, passing itself to multi-state and state views. It also supplies the remote views and
 * builder for audio notifications.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.RendererFactory;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.content.overlays.web.WebOverlayView;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.AudioOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ButtonOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.HyperlinkOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ImageOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ImagePanOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ImageSequenceOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.MultiStateOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OpenLinkAction;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.RasterAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.ScrollableFrameOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.VideoOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.WebviewOverlay;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.folioview.model.VideoOverlayViewModel;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.MediaUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * Fields carry no access modifier so the injection adapter in the same package can assign them.
 * They are null until member injection has run, so no method here should be called on an instance
 * that was not obtained through injection.
 */
@Singleton
public class OverlayFactory
{
	@Inject
	RendererFactory _rendererFactory;

	@Inject
	SignalFactory _signalFactory;

	@Inject
	ThreadUtils _threadUtils;

	@Inject
	ActivityLifecycleService _activityLifecycleService;

	@Inject
	BitmapUtils _bitmapUtils;

	@Inject
	BitmapFactory _bitmapFactory;

	@Inject
	PdfManager _pdfManager;

	@Inject
	BackgroundExecutor _executor;

	@Inject
	MediaUtils _mediaUtils;

	@Inject
	FolioViewUtils _folioViewUtils;

	@Inject
	MediaPlaybackManager _mediaManager;

	@Inject
	FolioViewModel _folioViewModel;

	@Inject
	OverlayBindingActionService _bindingService;

	/**
	 * The instanceof checks run in a fixed order and the first match wins. An overlay of none of
	 * the listed types returns null. Image and hyperlink overlays can also yield null, when the
	 * asset or bounds for the requested orientation are missing, so callers must handle a null
	 * view.
	 */
	public IOverlayView contentForOverlay(Context context, Article article, Overlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		IOverlayView view = null;
		if(overlay instanceof ImageOverlay)
		{
			view = contentForImageOverlay(context, article, (ImageOverlay) overlay, orientation);
		}
		else if(overlay instanceof HyperlinkOverlay)
		{
			view = contentForHyperlinkOverlay(context, article, (HyperlinkOverlay) overlay, overlayDataStore, orientation);
		}
		else if(overlay instanceof MultiStateOverlay)
		{
			view = contentForContainerOverlay(context, article, (MultiStateOverlay) overlay, overlayDataStore, orientation);
		}
		else if(overlay instanceof ButtonOverlay)
		{
			view = contentForButtonOverlay(context, article, (ButtonOverlay) overlay, overlayDataStore, orientation);
		}
		else if(overlay instanceof WebviewOverlay)
		{
			view = new WebOverlayView(context, article, (WebviewOverlay) overlay, overlayDataStore, _activityLifecycleService, _signalFactory);
		}
		else if(overlay instanceof VideoOverlay)
		{
			// The view model is looked up per overlay and article and cast without a check. This
			// relies on the model returning a VideoOverlayViewModel for a VideoOverlay, or the
			// cast throws ClassCastException.
			VideoOverlayViewModel videoVM = (VideoOverlayViewModel) _folioViewModel.getOverlay(overlay, article);
			view = new VideoOverlayView(context, article, videoVM, orientation, _bindingService, _activityLifecycleService, _signalFactory);
		}
		else if(overlay instanceof ScrollableFrameOverlay)
		{
			view = new ScrollableFrameOverlayView(context, article, (ScrollableFrameOverlay) overlay, orientation, _signalFactory);
		}
		else if(overlay instanceof ImageSequenceOverlay)
		{
			view = new ImageSequenceOverlayView(article, (ImageSequenceOverlay) overlay, context, orientation, _bitmapUtils, _activityLifecycleService);
		}
		else if(overlay instanceof ImagePanOverlay)
		{
			view = new ImagePanOverlayView(context, article, (ImagePanOverlay) overlay, orientation, _signalFactory);
		}
		else if(overlay instanceof AudioOverlay)
		{
			view = new AudioOverlayView(context, article, (AudioOverlay) overlay, orientation, _bindingService, _executor, _activityLifecycleService, _threadUtils, _mediaUtils, _mediaManager, _bitmapFactory, _bitmapUtils, _signalFactory);
		}
		return view;
	}

	private IOverlayView contentForImageOverlay(Context context, Article article, ImageOverlay overlay, Orientation orientation)
	{
		IOverlayView result = null;
		Asset asset;
		Asset pdfThumbnail;
		// Any orientation other than PORTRAIT, including null, selects the landscape asset and
		// thumbnail.
		if(orientation == Orientation.PORTRAIT)
		{
			asset = overlay.portraitAsset;
			pdfThumbnail = overlay.portraitPdfThumbnail;
		}
		else
		{
			asset = overlay.landscapeAsset;
			pdfThumbnail = overlay.landscapePdfThumbnail;
		}

		if(asset == null)
		{
			// A missing asset is only logged, and the method returns null instead of building a
			// placeholder view.
			DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", orientation);
		}
		else
		{
			ImageOverlayView thumbView = null;

			boolean isPdf = asset instanceof PdfAsset;

			// The thumbnail layer loads at OVERLAY_BACKGROUND priority. For a PDF asset the
			// thumbnail is rendered from its own asset; for a raster asset the thumbnail view is
			// rendered from the main asset, so the same image also loads early as background.
			if(pdfThumbnail != null)
			{
				thumbView = new ImageOverlayView(context, article, overlay, pdfThumbnail, orientation,
					isPdf ? _rendererFactory.rendererForAsset(article, pdfThumbnail) : _rendererFactory.rendererForAsset(article, asset),
					LoadPriority.ContentType.OVERLAY_BACKGROUND, _signalFactory, !isPdf);
			}

			// create overlay view
			IOverlayView overlayView = new ImageOverlayView(context, article, overlay, asset, orientation,
				isPdf ? _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, false) : _rendererFactory.rendererForAsset(article, asset),
				LoadPriority.ContentType.OVERLAY, _signalFactory, !isPdf);

			// init the viewport scaled view if we have a pdf
			ImageOverlayView scaledOverlayView = null;
			// Only PDF assets get a third, viewport-scaled layer. Its renderer differs from the
			// main one only in the last flag, and it loads at OVERLAY_VIEWPORT priority.
			if(isPdf)
			{
				scaledOverlayView = new ImageOverlayView(context, article, overlay, asset, orientation,
					_rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, true),
					LoadPriority.ContentType.OVERLAY_VIEWPORT, _signalFactory, !isPdf);
			}

			// did we initialize more than one? wrap with a cross fade view
			if(scaledOverlayView != null || thumbView != null)
			{
				// The crossfade is used whenever a thumbnail or scaled layer exists; either of
				// them may be passed as null. For example, a raster image with no thumbnail stays
				// a plain ImageOverlayView, while a PDF with no thumbnail becomes a crossfade of
				// (null, overlayView, scaledOverlayView).
				overlayView = new CrossfadeOverlayView(context, LoadPriority.ContentType.OVERLAY, thumbView, overlayView, scaledOverlayView, _signalFactory, article, overlay, -1);
			}

			if(overlay.contentDescriptionForAutomation != null)
			{
				// The description is set on the outermost view, which is the crossfade wrapper
				// when one was created, not the inner image views.
				overlayView.getView().setContentDescription(overlay.contentDescriptionForAutomation);
			}

			result = overlayView;
		}

		return result;
	}

	/**
	 * Only the bounds for the current orientation decide whether a view is built. The synthetic
	 * button still copies both portrait and landscape bounds from the hyperlink.
	 */
	private ButtonOverlayView contentForHyperlinkOverlay(Context context, final Article article, HyperlinkOverlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		ButtonOverlayView result = null;

		// figure out which rect to used based on orientation
		Rect rect;
		if(orientation == Orientation.PORTRAIT)
		{
			rect = overlay.portraitBounds;
		}
		else
		{
			rect = overlay.landscapeBounds;
		}

		if(rect != null)
		{
			// to piggy-back on the same logic format as Button Overlays, we need to create one
			OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
			// A single click binding opens the hyperlink's URI, carrying over its
			// navigation-confirmation and open-in-app flags.
			binding.action = new OpenLinkAction(overlay.uri, overlay.requestNavigationConfirmation, overlay.openInApplication);

			// create a button overlay based on the hyperlink data
			ButtonOverlay buttonOverlay = new ButtonOverlay(overlay.id);
			buttonOverlay.portraitBounds = overlay.portraitBounds;
			buttonOverlay.landscapeBounds = overlay.landscapeBounds;
			buttonOverlay.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;
			buttonOverlay.bindings.add(binding);

			// set up the up state if provided
			if(overlay.upStateAssetUri != null)
			{
				// State assets are sized from the current orientation's rect and shared by both
				// orientations. For example, a portrait rect of 200 by 50 gives a 200 by 50 asset
				// that is also used in landscape.
				Dimension dimensions = new Dimension(rect.width(), rect.height());
				buttonOverlay.portraitNormalAsset = new RasterAsset(overlay.upStateAssetUri, dimensions);
				buttonOverlay.landscapeNormalAsset = buttonOverlay.portraitNormalAsset;
			}

			// set up the down state
			if(overlay.downStateAssetUri != null)
			{
				Dimension dimensions = new Dimension(rect.width(), rect.height());
				buttonOverlay.portraitDownAsset = new RasterAsset(overlay.downStateAssetUri, dimensions);
				buttonOverlay.landscapeDownAsset = buttonOverlay.portraitDownAsset;
			}

			// create the button based on the real overlay
			ButtonOverlayView buttonOverlayView = contentForButtonOverlay(context, article, buttonOverlay, overlayDataStore, orientation);
			// The tracker of the synthetic button has its own tracking turned off. The view is
			// otherwise the same as one made for a real button overlay.
			buttonOverlayView.getTracker().setOwnTrackingEnabled(false);

			result = buttonOverlayView;
		}
		return result;
	}

	private ButtonOverlayView contentForButtonOverlay(Context context, Article article, ButtonOverlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		return new ButtonOverlayView(article, overlay, overlayDataStore, context, orientation,
			_bindingService, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
	}

	private MultiStateOverlayView contentForContainerOverlay(Context context, Article article, MultiStateOverlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		// The factory passes itself so the multi-state view can construct its child views through
		// this factory, together with a fresh slideshow task factory for each view.
		return new MultiStateOverlayView(article, overlay, overlayDataStore, context, orientation, this,
			_activityLifecycleService, new MultiStateOverlayView.PlaySlideshowTaskFactory(),
			_signalFactory, _threadUtils, _bindingService);
	}

	/**
	 * Package-private builder for one state of a multi-state overlay. It forwards the caller's
	 * tracker instead of creating one, and passes this factory on so a state can build nested
	 * overlays.
	 */
	StateView createStateView(
		Context context, Article article,
		MultiStateOverlay.State state, IOverlayDataStore overlayDataStore, Orientation orientation,
		OverlayTracker tracker)
	{
		return new StateView(context, article, state, overlayDataStore, orientation, this, _folioViewUtils,
			_threadUtils, tracker, _signalFactory);
	}

	/*
	Creates the views used for audio notifications in the notification manager
	*/
	RemoteViews getViewForAudioNotification()
	{
		// Uses the application context's package name with a fixed numeric layout resource id, so
		// it does not depend on the caller's context.
		return new RemoteViews(MainApplication.getAppContext().getPackageName(), 2130903054);
	}

	NotificationCompat.Builder getBuilderForAudioNotification(Context context)
	{
		// Returns a new, unconfigured builder on every call; the caller sets all notification
		// fields.
		return new NotificationCompat.Builder(context);
	}
}
