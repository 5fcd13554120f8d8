package tv.telnotec.tim.banca.virtual.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A {@code Binding<EntitlementService>} implementation which satisfies
 * Dagger's infrastructure requirements by constructing EntitlementService
 * and injecting its {@code @Inject} annotated fields.
 */
public final class EntitlementService$$InjectAdapter extends Binding<EntitlementService> implements Provider<EntitlementService>, MembersInjector<EntitlementService> {
    private Binding<SignalFactory> signalFactoryBinding;
    private Binding<HttpUtils> httpUtilsBinding;
    private Binding<SettingsService> settingsServiceBinding;
    private Binding<EntitlementXmlParser> xmlParserBinding;
    private Binding<DeviceUtils> deviceUtilsBinding;
    private Binding<BackgroundExecutor> backgroundExecutorBinding;
    private Binding<SharedPreferencesFactory> sharedPreferencesFactoryBinding;
    private Binding<DirectEntitlementService> directEntitlementServiceBinding;
    private Binding<LoggingService> loggingServiceBinding;

    public EntitlementService$$InjectAdapter() {
        // The two keys are the provision key and the members-injection key. The true flag marks
        // the binding as a singleton, matching @Singleton on the class.
        super("tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", "members/tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", true, EntitlementService.class);
    }

    /**
     * Used internally to connect bindings during injector creation.  At this
     * point all static dependency information is available to retrieve
     * dependencies.
     *
     * @param linker The linker that may be used to lookup a dependency.
     */
    @Override
    public void attach(Linker linker) {
        signalFactoryBinding =
                (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", EntitlementService.class);
        backgroundExecutorBinding =
                (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", EntitlementService.class);
        sharedPreferencesFactoryBinding =
                (Binding<SharedPreferencesFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory", EntitlementService.class);
        httpUtilsBinding =
                (Binding<HttpUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.HttpUtils", EntitlementService.class);
        settingsServiceBinding =
                (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", EntitlementService.class);
        xmlParserBinding =
                (Binding<EntitlementXmlParser>) linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.EntitlementXmlParser", EntitlementService.class);
        deviceUtilsBinding =
                (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", EntitlementService.class);
        directEntitlementServiceBinding =
                (Binding<DirectEntitlementService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.DirectEntitlementService", EntitlementService.class);
        loggingServiceBinding =
                (Binding<LoggingService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.logging.LoggingService", EntitlementService.class);
    }

    /**
     * Collects the dependencies for an object graph.
     *
     * @param getBindings    A set of dependencies required to construct the instance.
     * @param injectMembersBindings The set of dependencies that will be injected.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Constructor dependencies go into getBindings and field dependencies into
        // injectMembersBindings. This split must match the @Inject constructor and fields of
        // EntitlementService.
        getBindings.add(signalFactoryBinding);
        getBindings.add(backgroundExecutorBinding);
        getBindings.add(sharedPreferencesFactoryBinding);
        injectMembersBindings.add(httpUtilsBinding);
        injectMembersBindings.add(settingsServiceBinding);
        injectMembersBindings.add(xmlParserBinding);
        injectMembersBindings.add(deviceUtilsBinding);
        injectMembersBindings.add(directEntitlementServiceBinding);
        injectMembersBindings.add(loggingServiceBinding);
    }

    /**
     * Returns a fully injected instance of EntitlementService.
     *
     * @return A fully injected instance of EntitlementService.
     */
    @Override
    public EntitlementService get() {
        // Field injection happens only after the constructor returns. Anything the constructor
        // schedules, such as the background seed, can run before these fields are set.
        EntitlementService result = new EntitlementService(signalFactoryBinding.get(), backgroundExecutorBinding.get(), sharedPreferencesFactoryBinding.get());
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying the contract specified in {@link Binding#injectMembers(Object)}.
     *
     * @param object An instance of EntitlementService.
     */
    @Override
    public void injectMembers(EntitlementService object) {
        // Only the six @Inject fields are set here. The three constructor-supplied fields are
        // already assigned by the constructor.
        object._httpUtils = httpUtilsBinding.get();
        object._settingsService = settingsServiceBinding.get();
        object._xmlParser = xmlParserBinding.get();
        object._deviceUtils = deviceUtilsBinding.get();
        object._directEntitlementService = directEntitlementServiceBinding.get();
        object._loggingService = loggingServiceBinding.get();
    }
}
