package tv.telnotec.tim.banca.virtual.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A binding representing the UpgradeHelper class.
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
	private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
	
	private Binding<EntitlementService> _entitlementService;
	
	private Binding<FileUtils> _fileUtils;
	
	private Binding<BackgroundExecutor> _backgroundExecutor;
	
	/**
	 * Creates a binding representing the UpgradeHelper class.
	 */
	public UpgradeHelper$$InjectAdapter() {
		// The final true argument marks the binding as a singleton, matching the @Singleton
		// annotation on UpgradeHelper.
		super("tv.telnotec.tim.banca.virtual.persistence.UpgradeHelper", "members/tv.telnotec.tim.banca.virtual.persistence.UpgradeHelper", true, UpgradeHelper.class);
	}
	
	/**
	 * Attach binding with its dependency objects.
	 *
	 * @param linker used to create this binding
	 */
	@Override
	public void attach(Linker linker) {
		// Each key is a fully qualified class name; renaming or moving one of these types needs
		// the matching key changed here.
		_sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory", UpgradeHelper.class);
		_entitlementService = (Binding<EntitlementService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", UpgradeHelper.class);
		_fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", UpgradeHelper.class);
		_backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
	}
	
	/**
	 * Get an instance of the UpgradeHelper class with its fields injected.
	 *
	 * @see javax.inject.Provider#get()
	 * @return an instance of the UpgradeHelper class
	 */
	@Override
	public UpgradeHelper get() {
		UpgradeHelper result = new UpgradeHelper();
		// The instance gets its fields only through member injection, because UpgradeHelper has no
		// injecting constructor.
		injectMembers(result);
		return result;
	}
	
	/**
	 * Inject dependencies into an instance of the UpgradeHelper class.
	 *
	 * @param object the instance to inject fields in.
	 */
	@Override
	public void injectMembers(UpgradeHelper object) {
		// attach must run before this, or these bindings are still null.
		object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
		object._entitlementService = _entitlementService.get();
		object._fileUtils = _fileUtils.get();
		object._backgroundExecutor = _backgroundExecutor.get();
	}

	/**
	 * Appends this binding's injected field dependencies.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	  // Every dependency is a field, so all four go to the members set and none to the get set.
	  injectMembersBindings.add(_sharedPreferencesFactory);
	  injectMembersBindings.add(_entitlementService);
	  injectMembersBindings.add(_fileUtils);
	  injectMembersBindings.add(_backgroundExecutor);
	}
}
