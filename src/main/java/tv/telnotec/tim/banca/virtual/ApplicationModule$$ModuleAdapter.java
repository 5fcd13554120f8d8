/*
 * Adapts ApplicationModule to the Dagger 1 runtime. It declares which classes the graph may inject
 * and which receive static injection, and it maps each type key to a Binding that calls the
 * matching provider method on the module. Dagger builds the module with newModule, collects the
 * adapters with getBindings, and then links them: it calls attach on adapters that need other
 * bindings and getDependencies to validate the graph. After linking, each adapter's get forwards
 * to one ApplicationModule method, passing in the values of any bindings it attached. Every
 * adapter is built from the same module object, so state in that module, such as its application
 * reference, is shared by all providers.
 */
package tv.telnotec.tim.banca.virtual;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.content.overlays.AnimatorSetFactory;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.BaseSectionDownload;
import tv.telnotec.tim.banca.virtual.library.operation.DownloadManager;
import tv.telnotec.tim.banca.virtual.library.operation.FolioArchive;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.OtherFolioPart;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.model.Subscription;
import tv.telnotec.tim.banca.virtual.pdf.MuPdfLibrary;
import tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingArrayList;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap;

public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  private static final String[] INJECTS = new String[] {
      "members/tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService",
      "members/tv.telnotec.tim.banca.virtual.utils.AlertUtils",
      "members/tv.telnotec.tim.banca.virtual.analytics.AnalyticsAppStartCloseMonitor",
      "members/tv.telnotec.tim.banca.virtual.jsapi.AnalyticsApi",
      "members/tv.telnotec.tim.banca.virtual.analytics.AnalyticsFolioController",
      "members/tv.telnotec.tim.banca.virtual.analytics.AnalyticsOverlayTrackingMonitor",
      "members/tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper",
      "members/tv.telnotec.tim.banca.virtual.model.Article",
      "members/tv.telnotec.tim.banca.virtual.folioview.controller.ArticleContentViewController",
      "members/tv.telnotec.tim.banca.virtual.folioview.view.ArticleInfoView",
      "members/tv.telnotec.tim.banca.virtual.library.operation.ArticleParse",
      "members/tv.telnotec.tim.banca.virtual.folioview.controller.ArticleViewController",
      "members/tv.telnotec.tim.banca.virtual.content.AssetView",
      "members/tv.telnotec.tim.banca.virtual.auth.AuthenticationFragment",
      "members/tv.telnotec.tim.banca.virtual.auth.AuthenticationHandler",
      "members/tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory",
      "members/tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.BackgroundAudioService",
      "members/tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor",
      "members/tv.telnotec.tim.banca.virtual.image.BitmapFactory",
      "members/tv.telnotec.tim.banca.virtual.image.BitmapPool",
      "members/tv.telnotec.tim.banca.virtual.utils.BitmapUtils",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.ButtonOverlayView",
      "members/tv.telnotec.tim.banca.virtual.configuration.SettingsService",
      "members/tv.telnotec.tim.banca.virtual.content.ContentFactory",
      "members/tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory",
      "members/tv.telnotec.tim.banca.virtual.folioview.model.ContentViewModel",
      "members/tv.telnotec.tim.banca.virtual.library.CoverGridView",
      "members/tv.telnotec.tim.banca.virtual.library.CoverView",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.CrossfadeOverlayView",
      "members/tv.telnotec.tim.banca.virtual.content.CrossfadeView",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.CustomVideoControls",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.CustomVideoView",
      "members/tv.telnotec.tim.banca.virtual.jsapi.DeviceApi",
      "members/tv.telnotec.tim.banca.virtual.jsapi.ConfigurationApi",
      "members/tv.telnotec.tim.banca.virtual.utils.DeviceUtils",
      "members/tv.telnotec.tim.banca.virtual.jsapi.DialogApi",
      "members/tv.telnotec.tim.banca.virtual.entitlement.DirectEntitlementParser",
      "members/tv.telnotec.tim.banca.virtual.entitlement.DirectEntitlementService",
      "members/tv.telnotec.tim.banca.virtual.distribution.DistributionService",
      "members/tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView",
      "members/tv.telnotec.tim.banca.virtual.webview.DpsWebViewClient",
      "members/tv.telnotec.tim.banca.virtual.webview.DpsWebViewGestureListener",
      "members/tv.telnotec.tim.banca.virtual.webview.DpsWebViewJavascriptInterface",
      "members/tv.telnotec.tim.banca.virtual.library.EntitlementBannerView",
      "members/tv.telnotec.tim.banca.virtual.entitlement.EntitlementService",
      "members/tv.telnotec.tim.banca.virtual.entitlement.EntitlementXmlParser",
      "members/tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler",
      "members/tv.telnotec.tim.banca.virtual.utils.FileUtils",
      "members/tv.telnotec.tim.banca.virtual.model.Folio",
      "members/tv.telnotec.tim.banca.virtual.folioview.FolioActivity",
      "members/tv.telnotec.tim.banca.virtual.library.operation.FolioArchive",
      "members/tv.telnotec.tim.banca.virtual.utils.FolioDescriptorUtils",
      "members/tv.telnotec.tim.banca.virtual.model.FolioFactory",
      "members/tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi",
      "members/tv.telnotec.tim.banca.virtual.library.operation.FolioDownload",
      "members/tv.telnotec.tim.banca.virtual.library.FolioOpenController",
      "members/tv.telnotec.tim.banca.virtual.library.operation.FolioParse",
      "members/tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider",
      "members/tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProviderDependencyFactory",
      "members/tv.telnotec.tim.banca.virtual.library.operation.FolioPurchase",
      "members/tv.telnotec.tim.banca.virtual.library.operation.FolioUpdate",
      "members/tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewController",
      "members/tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel",
      "members/tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils",
      "members/tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader",
      "members/tv.telnotec.tim.banca.virtual.library.operation.GetFolioInfo",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.FullscreenCustomVideoControls",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.FullscreenVideoActivity",
      "members/tv.telnotec.tim.banca.virtual.HtmlLibraryFragment",
      "members/tv.telnotec.tim.banca.virtual.library.HtmlLibraryView",
      "members/tv.telnotec.tim.banca.virtual.content.HtmlAssetView",
      "members/tv.telnotec.tim.banca.virtual.net.HttpUrlConnectionFactory",
      "members/tv.telnotec.tim.banca.virtual.utils.HttpUtils",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.ImageOverlayView",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.ImagePanOverlayView",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.ImageSequenceOverlayView",
      "members/tv.telnotec.tim.banca.virtual.webview.JavascriptEventToViewerGesture",
      "members/tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator",
      "members/tv.telnotec.tim.banca.virtual.utils.JsonUtils",
      "members/tv.telnotec.tim.banca.virtual.LibraryActivity",
      "members/tv.telnotec.tim.banca.virtual.jsapi.LibraryApi",
      "members/tv.telnotec.tim.banca.virtual.jsapi.LibraryApiMediator",
      "members/tv.telnotec.tim.banca.virtual.library.model.LibraryModel",
      "members/tv.telnotec.tim.banca.virtual.library.operation.LibraryUpdate",
      "members/tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel",
      "members/tv.telnotec.tim.banca.virtual.library.operation.LoadPreview",
      "members/tv.telnotec.tim.banca.virtual.logging.LoggingService",
      "members/tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager",
      "members/tv.telnotec.tim.banca.virtual.utils.MediaUtils",
      "members/tv.telnotec.tim.banca.virtual.content.MemoryManager",
      "members/tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.MultiStateOverlayView",
      "members/tv.telnotec.tim.banca.virtual.NativeLibraryFragment",
      "members/tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController",
      "members/tv.telnotec.tim.banca.virtual.utils.NetworkUtils",
      "members/tv.telnotec.tim.banca.virtual.utils.NotificationHelper",
      "members/tv.telnotec.tim.banca.virtual.analytics.OmnitureTracker",
      "members/tv.telnotec.tim.banca.virtual.library.operation.OperationFactory",
      "members/tv.telnotec.tim.banca.virtual.library.operation.OperationManager",
      "members/tv.telnotec.tim.banca.virtual.model.OtherFolioPart",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayActionTasks$ParallelActionTask",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService",
      "members/tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayStartTracker",
      "members/tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker",
      "members/tv.telnotec.tim.banca.virtual.library.operation.PartDownload",
      "members/tv.telnotec.tim.banca.virtual.pdf.PdfManager",
      "members/tv.telnotec.tim.banca.virtual.persistence.PersistenceManager",
      "members/tv.telnotec.tim.banca.virtual.library.operation.PersistenceUtils",
      "members/tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategyFactory",
      "members/tv.telnotec.tim.banca.virtual.utils.PreferencesService",
      "members/tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory",
      "members/tv.telnotec.tim.banca.virtual.jsapi.ReadingApi",
      "members/tv.telnotec.tim.banca.virtual.jsapi.ReadingApiMediator",
      "members/tv.telnotec.tim.banca.virtual.library.operation.RegisterReceipt",
      "members/tv.telnotec.tim.banca.virtual.content.RendererFactory",
      "members/tv.telnotec.tim.banca.virtual.utils.RenditionUtils",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.ScrollableFrameOverlayView",
      "members/tv.telnotec.tim.banca.virtual.utils.factories.ScrollerFactory",
      "members/tv.telnotec.tim.banca.virtual.folioview.view.ScrollView2D",
      "members/tv.telnotec.tim.banca.virtual.placeholder.SdcardBrowserActivity",
      "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder",
      "members/tv.telnotec.tim.banca.virtual.model.Section",
      "members/tv.telnotec.tim.banca.virtual.library.operation.SectionDownload",
      "members/tv.telnotec.tim.banca.virtual.library.operation.SectionUpdate",
      "members/tv.telnotec.tim.banca.virtual.library.settings.SettingsActivity",
      "members/tv.telnotec.tim.banca.virtual.jsapi.SettingsApi",
      "members/tv.telnotec.tim.banca.virtual.library.settings.SettingsFragment",
      "members/tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory",
      "members/tv.telnotec.tim.banca.virtual.signal.SignalFactory",
      "members/tv.telnotec.tim.banca.virtual.library.operation.SignIn",
      "members/tv.telnotec.tim.banca.virtual.library.operation.SignOut",
      "members/tv.telnotec.tim.banca.virtual.utils.StorageLocation",
      "members/tv.telnotec.tim.banca.virtual.utils.StorageLocationFactory",
      "members/tv.telnotec.tim.banca.virtual.library.settings.StorageSelectorFragment",
      "members/com.nostra13.universalimageloader.utils.StorageUtils",
      "members/tv.telnotec.tim.banca.virtual.webview.InAppBrowserFragment",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.SlideshowAnimator",
      "members/tv.telnotec.tim.banca.virtual.library.operation.StackDownloadManager",
      "members/tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory",
      "members/tv.telnotec.tim.banca.virtual.model.Subscription",
      "members/tv.telnotec.tim.banca.virtual.library.operation.Subscribe",
      "members/tv.telnotec.tim.banca.virtual.jsapi.TransactionApi",
      "members/tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils",
      "members/tv.telnotec.tim.banca.virtual.folioview.toc.TocListAdapter",
      "members/tv.telnotec.tim.banca.virtual.folioview.toc.TocListView",
      "members/tv.telnotec.tim.banca.virtual.folioview.toc.TocListItemView",
      "members/tv.telnotec.tim.banca.virtual.analytics.TrackerService",
      "members/tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils",
      "members/android.support.v4.util.TimeUtils",
      "members/tv.telnotec.tim.banca.virtual.persistence.UpgradeHelper",
      "members/tv.telnotec.tim.banca.virtual.analytics.overlays.VideoOverlayTracker",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.VideoOverlayView",
      "members/tv.telnotec.tim.banca.virtual.folioview.model.VideoOverlayViewModel",
      "members/tv.telnotec.tim.banca.virtual.folioview.controller.ViewControllerFactory",
      "members/com.adobe.dps.sdk.ViewerSdkService",
      "members/tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory",
      "members/tv.telnotec.tim.banca.virtual.library.operation.ViewFolio",
      "members/tv.telnotec.tim.banca.virtual.content.overlays.web.WebOverlayView",
      "members/tv.telnotec.tim.banca.virtual.InAppBrowserActivity",
      "members/tv.telnotec.tim.banca.virtual.web.WebViewUtils",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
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
  };

  /**
   * Empty, so this module pulls in no other modules. Any binding its providers request must be
   * supplied by this module or by another module passed to the same graph.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public ApplicationModule$$ModuleAdapter() {
    // Arguments in order are: the injectable member keys, the static-injection classes, overrides
    // false so these bindings do not replace others with the same key, the includes, complete true
    // so every dependency must resolve when the graph is validated, and library true so unused
    // bindings are not reported. The last flag matches library = true on the annotation.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  protected ApplicationModule newModule() {
    // Uses the no-argument constructor, so a module built here holds no MainApplication reference.
    return new ApplicationModule();
  }

  /**
   * Registers one adapter per provider method, keyed by the fully qualified name of the provided
   * type. That string is what other bindings pass to Linker.requestBinding, as the
   * AuthenticationProvider and ApplicationOpenHelper adapters do below. A second put under the
   * same key would replace the first, so the map holds at most one binding per type.
   */
  @Override
  public void getBindings(Map<String, Binding<?>> result) {
    result.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    result.put("tv.telnotec.tim.banca.virtual.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    // The ApplicationOpenHelper adapter requests this Context key, so the database helper is built
    // from whatever provideContext returns.
    result.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    // Lets injected classes receive the graph itself and look up further bindings from it at
    // runtime.
    result.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    result.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    result.put("tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    result.put("tv.telnotec.tim.banca.virtual.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    result.put("tv.telnotec.tim.banca.virtual.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    result.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    // This adapter depends on SettingsService, which no entry in this map provides. The linker
    // must resolve that key from outside this map when the adapter is attached.
    result.put("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    result.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    result.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * Binding for the shared scheduled executor. Its provider method takes no arguments, so it keeps
   * the base attach and getDependencies and requests no other binding.
   */
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<ScheduledExecutorService>
      implements Provider<ScheduledExecutorService> {
    private final ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(ApplicationModule module) {
      // The arguments are the provide key, a null members key because the result is not
      // member-injected through this binding, singleton true so Dagger caches the first result,
      // and the provider method name, which is used in error messages.
      super("java.util.concurrent.ScheduledExecutorService", null, true, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      // Marks the binding as library, so Dagger does not report it when nothing in the graph asks
      // for it.
      setLibrary(true);
    }

    @Override
    public ScheduledExecutorService get() {
      // Dagger wraps a binding created with singleton true, so this runs on the first request only
      // and later requests receive the same pool.
      return module.provideScheduledExecutor();
    }
  }

  /**
   * Singleton binding for the image loader. Its first get both configures and returns the global
   * ImageLoader, so that setup happens once per graph.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader>
      implements Provider<ImageLoader> {
    private final ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ImageLoader get() {
      // Runs the configuration in provideImageLoader. No other binding is needed, because the
      // module method reads its context statically.
      return module.provideImageLoader();
    }
  }

  /**
   * Binding whose provider method takes an argument. The argument comes from another binding, so
   * this adapter overrides attach and getDependencies, and attach must run before get can work.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider>
      implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;
    /**
     * Set only in attach; until linking reaches this adapter the field is null.
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      super("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", null, true, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the SettingsService binding by key. ApplicationModule.class is passed as the
      // requester, which Dagger names when it reports that the key has no binding.
      settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", ApplicationModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports SettingsService as a provision dependency so graph validation checks that it is
      // bound. The members set is left untouched because nothing is member-injected here.
      getBindings.add(settingsService);
    }

    @Override
    public AuthenticationProvider get() {
      // Reads SettingsService each time it runs, but the singleton wrapper lets this run only for
      // the first request. The provider chosen from the settings at that moment then stays fixed
      // for the graph.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * Singleton binding with no dependencies; the system service is looked up once and reused.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager>
      implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      super("android.net.ConnectivityManager", null, true, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * Singleton binding with no dependencies; every injection point receives the same
   * AnimatorSetFactory.
   */
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<AnimatorSetFactory>
      implements Provider<AnimatorSetFactory> {
    private final ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(ApplicationModule module) {
      super("tv.telnotec.tim.banca.virtual.content.overlays.AnimatorSetFactory", null, true, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }

  /**
   * Singleton binding exposed under the DownloadManager type. Classes that inject it share one
   * instance no matter which implementation the module builds.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager>
      implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      super("tv.telnotec.tim.banca.virtual.library.operation.DownloadManager", null, true, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Singleton binding that needs a Context before it can build the database helper; attach must
   * run before get.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper>
      implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;
    /**
     * Filled in attach; the name matches the provider method's parameter.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      super("tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper", null, true, "tv.telnotec.tim.banca.virtual.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Within this module the Context key is served by ProvideContextProvidesAdapter, so the
      // helper receives the application object.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declares the Context dependency so that validation fails early if no Context binding
      // exists, rather than failing at the first get.
      getBindings.add(appContext);
    }

    @Override
    public ApplicationOpenHelper get() {
      // The singleton wrapper means providesApplicationOpenHelper, and with it the helper lookup
      // and injection, runs once per graph.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  /**
   * Unscoped binding. Singleton is false, so each get calls provideResources again. The
   * ObjectGraph, Context, MainApplication and Application adapters below work the same way and
   * return values the application already holds.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources>
      implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      super("android.content.res.Resources", null, false, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * Unscoped, so each request asks the application for its graph again instead of caching a
   * reference.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph>
      implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      super("dagger.ObjectGraph", null, false, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * Not a singleton, but it returns the module's one application field, so every request yields
   * the same object.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context>
      implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      super("android.content.Context", null, false, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }

  /**
   * Gives the concrete application type, for classes that need its own methods such as
   * getApplicationGraph.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication>
      implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      super("tv.telnotec.tim.banca.virtual.MainApplication", null, false, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * Provides the same object as the MainApplication and Context adapters, under the framework type
   * Application.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application>
      implements Provider<Application> {
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      super("android.app.Application", null, false, "tv.telnotec.tim.banca.virtual.ApplicationModule.provideApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Application get() {
      // Forwards to provideApplication, which returns the module's application field unchanged.
      return module.provideApplication();
    }
  }
}
