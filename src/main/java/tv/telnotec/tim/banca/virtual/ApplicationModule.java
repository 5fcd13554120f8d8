/*
 * Supplies the application-wide objects for the Dagger 1 graph: the application under several
 * types, its resources and graph, a database helper, a download manager, an image loader, a
 * scheduled executor and an authentication provider chosen from the settings. Most provider
 * methods read the MainApplication passed to the one-argument constructor, so the module must be
 * built with it before any of them run. Providers marked @Singleton run once per graph and their
 * result is reused, while the others run on every request. Two providers call back into the
 * application's graph, one to inject the database helper and one to fetch an authentication
 * service, so that graph must exist before either is first requested.
 */
package tv.telnotec.tim.banca.virtual;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.analytics.AnalyticsAppStartCloseMonitor;
import tv.telnotec.tim.banca.virtual.analytics.AnalyticsFolioController;
import tv.telnotec.tim.banca.virtual.analytics.AnalyticsOverlayTrackingMonitor;
import tv.telnotec.tim.banca.virtual.analytics.OmnitureTracker;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayStartTracker;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.analytics.overlays.VideoOverlayTracker;
import tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationFragment;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationHandler;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.content.AssetView;
import tv.telnotec.tim.banca.virtual.content.ContentFactory;
import tv.telnotec.tim.banca.virtual.content.CrossfadeView;
import tv.telnotec.tim.banca.virtual.content.HtmlAssetView;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.content.RendererFactory;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory;
import tv.telnotec.tim.banca.virtual.content.overlays.AnimatorSetFactory;
import tv.telnotec.tim.banca.virtual.content.overlays.BackgroundAudioService;
import tv.telnotec.tim.banca.virtual.content.overlays.ButtonOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.CrossfadeOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.CustomVideoControls;
import tv.telnotec.tim.banca.virtual.content.overlays.CustomVideoView;
import tv.telnotec.tim.banca.virtual.content.overlays.FullscreenCustomVideoControls;
import tv.telnotec.tim.banca.virtual.content.overlays.FullscreenVideoActivity;
import tv.telnotec.tim.banca.virtual.content.overlays.ImageOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.ImagePanOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.ImageSequenceOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.MultiStateOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.ScrollableFrameOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.SlideshowAnimator;
import tv.telnotec.tim.banca.virtual.content.overlays.VideoOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayActionTasks;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.content.overlays.web.WebOverlayView;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.entitlement.DirectEntitlementParser;
import tv.telnotec.tim.banca.virtual.entitlement.DirectEntitlementService;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementXmlParser;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.folioview.controller.ArticleContentViewController;
import tv.telnotec.tim.banca.virtual.folioview.controller.ArticleViewController;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewController;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.folioview.controller.ViewControllerFactory;
import tv.telnotec.tim.banca.virtual.folioview.model.ContentViewModel;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.folioview.model.VideoOverlayViewModel;
import tv.telnotec.tim.banca.virtual.folioview.toc.TocListAdapter;
import tv.telnotec.tim.banca.virtual.folioview.toc.TocListItemView;
import tv.telnotec.tim.banca.virtual.folioview.toc.TocListView;
import tv.telnotec.tim.banca.virtual.folioview.view.ArticleInfoView;
import tv.telnotec.tim.banca.virtual.folioview.view.ScrollView2D;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.image.BitmapPool;
import tv.telnotec.tim.banca.virtual.jsapi.AnalyticsApi;
import tv.telnotec.tim.banca.virtual.jsapi.ConfigurationApi;
import tv.telnotec.tim.banca.virtual.jsapi.DeviceApi;
import tv.telnotec.tim.banca.virtual.jsapi.DialogApi;
import tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi;
import tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator;
import tv.telnotec.tim.banca.virtual.jsapi.LibraryApi;
import tv.telnotec.tim.banca.virtual.jsapi.LibraryApiMediator;
import tv.telnotec.tim.banca.virtual.jsapi.ReadingApi;
import tv.telnotec.tim.banca.virtual.jsapi.ReadingApiMediator;
import tv.telnotec.tim.banca.virtual.jsapi.SettingsApi;
import tv.telnotec.tim.banca.virtual.jsapi.TransactionApi;
import tv.telnotec.tim.banca.virtual.library.CoverGridView;
import tv.telnotec.tim.banca.virtual.library.CoverView;
import tv.telnotec.tim.banca.virtual.library.EntitlementBannerView;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.library.HtmlLibraryView;
import tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategyFactory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel;
import tv.telnotec.tim.banca.virtual.library.operation.ArticleParse;
import tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.BaseSectionDownload;
import tv.telnotec.tim.banca.virtual.library.operation.DownloadManager;
import tv.telnotec.tim.banca.virtual.library.operation.FolioArchive;
import tv.telnotec.tim.banca.virtual.library.operation.FolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.FolioParse;
import tv.telnotec.tim.banca.virtual.library.operation.FolioPurchase;
import tv.telnotec.tim.banca.virtual.library.operation.FolioUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.GetFolioInfo;
import tv.telnotec.tim.banca.virtual.library.operation.LibraryUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.LoadPreview;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.library.operation.OperationManager;
import tv.telnotec.tim.banca.virtual.library.operation.PartDownload;
import tv.telnotec.tim.banca.virtual.library.operation.PersistenceUtils;
import tv.telnotec.tim.banca.virtual.library.operation.RegisterReceipt;
import tv.telnotec.tim.banca.virtual.library.operation.SectionDownload;
import tv.telnotec.tim.banca.virtual.library.operation.SectionUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.SignIn;
import tv.telnotec.tim.banca.virtual.library.operation.SignOut;
import tv.telnotec.tim.banca.virtual.library.operation.StackDownloadManager;
import tv.telnotec.tim.banca.virtual.library.operation.Subscribe;
import tv.telnotec.tim.banca.virtual.library.operation.ViewFolio;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProviderDependencyFactory;
import tv.telnotec.tim.banca.virtual.library.settings.SettingsActivity;
import tv.telnotec.tim.banca.virtual.library.settings.SettingsFragment;
import tv.telnotec.tim.banca.virtual.library.settings.StorageSelectorFragment;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.model.OtherFolioPart;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.model.Subscription;
import tv.telnotec.tim.banca.virtual.net.HttpUrlConnectionFactory;
import tv.telnotec.tim.banca.virtual.pdf.MuPdfLibrary;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper;
import tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.persistence.UpgradeHelper;
import tv.telnotec.tim.banca.virtual.placeholder.SdcardBrowserActivity;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingArrayList;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.FolioDescriptorUtils;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.JsonUtils;
import tv.telnotec.tim.banca.virtual.utils.MediaUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.NotificationHelper;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.RenditionUtils;
import tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory;
import tv.telnotec.tim.banca.virtual.utils.StorageLocation;
import tv.telnotec.tim.banca.virtual.utils.StorageLocationFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;
import tv.telnotec.tim.banca.virtual.utils.factories.ScrollerFactory;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;
import tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView;
import tv.telnotec.tim.banca.virtual.webview.DpsWebViewClient;
import tv.telnotec.tim.banca.virtual.webview.DpsWebViewGestureListener;
import tv.telnotec.tim.banca.virtual.webview.DpsWebViewJavascriptInterface;
import tv.telnotec.tim.banca.virtual.webview.InAppBrowserFragment;
import tv.telnotec.tim.banca.virtual.webview.JavascriptEventToViewerGesture;

@dagger.Module(
	injects = {
		ActivityLifecycleService.class,
		AlertUtils.class,
		AnalyticsAppStartCloseMonitor.class,
		AnalyticsApi.class,
		AnalyticsFolioController.class,
		AnalyticsOverlayTrackingMonitor.class,
		ApplicationOpenHelper.class,
		Article.class,
		ArticleContentViewController.class,
		ArticleInfoView.class,
		ArticleParse.class,
		ArticleViewController.class,
		AssetView.class,
		AuthenticationFragment.class,
		AuthenticationHandler.class,
		AuthenticationHandlerFactory.class,
		AuthProgressDialogFactory.class,
		BackgroundAudioService.class,
		BackgroundExecutor.class,
		BitmapFactory.class,
		BitmapPool.class,
		BitmapUtils.class,
		ButtonOverlayView.class,
		SettingsService.class,
		ContentFactory.class,
		ContentLifecycleDelegateFactory.class,
		ContentViewModel.class,
		CoverGridView.class,
		CoverView.class,
		CrossfadeOverlayView.class,
		CrossfadeView.class,
		CustomVideoControls.class,
		CustomVideoView.class,
		DeviceApi.class,
		ConfigurationApi.class,
		DeviceUtils.class,
		DialogApi.class,
		DirectEntitlementParser.class,
		DirectEntitlementService.class,
		DistributionService.class,
		DpsAbstractWebView.class,
		DpsWebViewClient.class,
		DpsWebViewGestureListener.class,
		DpsWebViewJavascriptInterface.class,
		EntitlementBannerView.class,
		EntitlementService.class,
		EntitlementXmlParser.class,
		ExternalIntentHandler.class,
		FileUtils.class,
		Folio.class,
		FolioActivity.class,
		FolioArchive.class,
		FolioDescriptorUtils.class,
		FolioFactory.class,
		FolioDataApi.class,
		FolioDownload.class,
		FolioOpenController.class,
		FolioParse.class,
		FolioPreviewProvider.class,
		FolioPreviewProviderDependencyFactory.class,
		FolioPurchase.class,
		FolioUpdate.class,
		FolioViewController.class,
		FolioViewModel.class,
		FolioViewUtils.class,
		FolioXmlReader.class,
		GetFolioInfo.class,
		FullscreenCustomVideoControls.class,
		FullscreenVideoActivity.class,
		HtmlLibraryFragment.class,
		HtmlLibraryView.class,
		HtmlAssetView.class,
		HttpUrlConnectionFactory.class,
		HttpUtils.class,
		ImageOverlayView.class,
		ImagePanOverlayView.class,
		ImageSequenceOverlayView.class,
		JavascriptEventToViewerGesture.class,
		JsApiMediator.class,
		JsonUtils.class,
		LibraryActivity.class,
		LibraryApi.class,
		LibraryApiMediator.class,
		LibraryModel.class,
		LibraryUpdate.class,
		LibraryViewModel.class,
		LoadPreview.class,
		LoggingService.class,
		MediaPlaybackManager.class,
		MediaUtils.class,
		MemoryManager.class,
		ModelObjectCache.class,
		MultiStateOverlayView.class,
		NativeLibraryFragment.class,
		NavigationController.class,
		NetworkUtils.class,
		NotificationHelper.class,
		OmnitureTracker.class,
		OperationFactory.class,
		OperationManager.class,
		OtherFolioPart.class,
		OverlayActionTasks.OpenLinkActionTask.class,
		OverlayActionTasks.ParallelActionTask.class,
		OverlayBindingActionService.class,
		OverlayStartTracker.class,
		OverlayTracker.class,
		PartDownload.class,
		PdfManager.class,
		PersistenceManager.class,
		PersistenceUtils.class,
		PreviewCachingStrategyFactory.class,
		PreferencesService.class,
		PurchasingServiceFactory.class,
		ReadingApi.class,
		ReadingApiMediator.class,
		RegisterReceipt.class,
		RendererFactory.class,
		RenditionUtils.class,
		ScrollableFrameOverlayView.class,
		ScrollerFactory.class,
		ScrollView2D.class,
		SdcardBrowserActivity.class,
		ViewerSdkService.SdkBinder.class,
		Section.class,
		SectionDownload.class,
		SectionUpdate.class,
		SettingsActivity.class,
		SettingsApi.class,
		SettingsFragment.class,
		SharedPreferencesFactory.class,
		SignalFactory.class,
		SignIn.class,
		SignOut.class,
		StorageLocation.class,
		StorageLocationFactory.class,
		StorageSelectorFragment.class,
		StorageUtils.class,
		InAppBrowserFragment.class,
		SlideshowAnimator.class,
		StackDownloadManager.class,
		StreamFactory.class,
		Subscription.class,
		Subscribe.class,
		TransactionApi.class,
		ThreadUtils.class,
		TocListAdapter.class,
		TocListView.class,
		TocListItemView.class,
		TrackerService.class,
		TrackerServiceUtils.class,
		UpgradeHelper.class,
		VideoOverlayTracker.class,
		VideoOverlayView.class,
		VideoOverlayViewModel.class,
		ViewControllerFactory.class,
		ViewerSdkService.class,
		ViewFactory.class,
		ViewFolio.class,
		WebOverlayView.class,
		InAppBrowserActivity.class,
		WebViewUtils.class,
	},
	library = true,
	staticInjections={
		BitmapFactory.class,
		FolioViewUtils.class,
		BaseFolioDownload.class,
		BaseSectionDownload.class,
		FolioArchive.class,
		Article.class,
		Folio.class,
		MuPdfLibrary.class,
		OtherFolioPart.class,
		Section.class,
		SignalingHashMap.class,
		SignalingArrayList.class,
		Subscription.class,
		ARApp.class,
	}
)
public class ApplicationModule {

	// Kept for the module's lifetime and read by most provider methods; only the one-argument
	// constructor sets it.
	private MainApplication _app;
	
	public ApplicationModule(final MainApplication app) {
		_app = app;
	}
	
	// With this constructor _app stays null. provideApplication then returns null, and providers
	// that call methods on _app throw NullPointerException.
	public ApplicationModule() {
	}
	
	// Returns the same object as provideMainApplication, but under the framework type, so a class
	// can depend on Application without naming MainApplication.
	@Provides
	Application provideApplication() {
		return _app;
	}
	
	@Provides
	MainApplication provideMainApplication() {
		return _app;
	}
	
	@Provides
	Context provideContext() {
		// The cast only widens, since an Application is a Context; each request returns the same
		// object.
		return (Context)_app;
	}
	
	@Provides
	ObjectGraph provideGraph() {
		// Not a singleton, so each request asks the application for its graph again.
		return _app.getApplicationGraph();
	}
	
	@Provides
	Resources provideResources() {
		// Delegates to the application on every request because the binding is unscoped.
		return _app.getResources();
	}
	
	@Singleton
	@Provides
	ApplicationOpenHelper providesApplicationOpenHelper(final Context appContext) {
		// Order matters here. setOpenHelperClass tells ORMLite's OpenHelperManager which helper
		// class to build, and then getHelper creates or returns the shared helper for that
		// context.
		OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
        ApplicationOpenHelper helper = OpenHelperManager.getHelper(appContext, ApplicationOpenHelper.class);
        // The helper is created by ORMLite rather than by Dagger, so its @Inject fields are filled
        // here. That works only because ApplicationOpenHelper is in the injects list.
        _app.getApplicationGraph().inject(helper);
        return helper;
    }
	
	@Singleton
	@Provides
	DownloadManager provideDownloadManager() {
		// Builds the concrete StackDownloadManager with the application and returns it as the
		// DownloadManager interface. As a singleton, every class that injects DownloadManager
		// shares this one instance.
		return new StackDownloadManager(_app);
	}
	
	@Singleton
	@Provides
	AnimatorSetFactory provideAnimatorSetFactory() {
		return new AnimatorSetFactory();
	}
	
	@Singleton
	@Provides
	ConnectivityManager provideConnectivityManager() {
		// Reads the context through the static MainApplication.getAppContext rather than through
		// _app. The service lookup runs once, on the first request.
		return (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	@Singleton
	@Provides
	AuthenticationProvider provideAuthenticationProvider(final SettingsService settingsService) {
		// Fetches one of two services from the application graph: DistributionService when
		// isAdobeContentViewer is true, EntitlementService otherwise. Both are returned as
		// AuthenticationProvider. Because the provider is a singleton, the choice is made on the
		// first request, and a later change to that setting does not switch providers within the
		// same graph.
		return settingsService.isAdobeContentViewer() ? _app.getApplicationGraph().get(DistributionService.class) : _app.getApplicationGraph().get(EntitlementService.class);
	}
	
	@Singleton
	@Provides
	ImageLoader provideImageLoader() {
		// init the image loader
		final Context appContext = MainApplication.getAppContext();
		// Images are cached on disk but not in memory, and this becomes the default for every
		// display request that passes no options of its own.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.cacheInMemory(false)
			.build();
		// Loader threads run at Thread.NORM_PRIORITY - 2, which is 5 - 2 = 3, below normal
		// priority. The disk cache has no size limit and lives in the app's individual cache
		// directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
		    .threadPriority(Thread.NORM_PRIORITY - 2)
		    .defaultDisplayImageOptions(options)
		    .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(appContext), new Md5FileNameGenerator() {
		    	// Cache file names are the MD5 of the URI without its query. For cover.jpg?v=2,
		    	// indexOf returns 9 and generate hashes cover.jpg, so cover.jpg?v=3 maps to the
		    	// same file. A URI with no ? gives -1 and is hashed whole.
		    	@Override
				public String generate(final String imageUri) {
		    		// cache key ignores the query string
		    		int queryStart = imageUri.indexOf("?");
		    		return super.generate(queryStart >= 0 ? imageUri.substring(0, queryStart) : imageUri);
		    	}
		    }))
		    .tasksProcessingOrder(QueueProcessingType.LIFO)
		    .build();
		// init sets this configuration on the process-wide instance. The returned loader is that
		// shared one, so any code calling ImageLoader.getInstance sees the same setup.
		ImageLoader.getInstance().init(config);
		return ImageLoader.getInstance();
	}
	
	@Singleton
	@Provides
	ScheduledExecutorService provideScheduledExecutor() {
		// The pool has six core threads, created by the factory from
		// ThreadUtils.getNamedThreadFactory with the label ScheduledExecutor. The singleton scope
		// means everything that injects ScheduledExecutorService shares this one pool.
		return Executors.newScheduledThreadPool(6, ThreadUtils.getNamedThreadFactory("ScheduledExecutor"));
	}
	
}
