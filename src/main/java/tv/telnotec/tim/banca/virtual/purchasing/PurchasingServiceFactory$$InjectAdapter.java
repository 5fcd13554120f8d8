/*
 * Supplies PurchasingServiceFactory instances to the Dagger 1 object graph. The linker calls
 * attach to resolve the SettingsService and LoggingService bindings, and getDependencies reports
 * both as member-injection dependencies. get builds a factory with the no-argument constructor,
 * then fills its two service fields through injectMembers. attach must run before get or
 * injectMembers, because both read the binding fields it sets and would hit null otherwise.
 */
package tv.telnotec.tim.banca.virtual.purchasing;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;

public final class PurchasingServiceFactory$$InjectAdapter extends Binding<PurchasingServiceFactory> implements MembersInjector<PurchasingServiceFactory>, Provider<PurchasingServiceFactory> {
	private Binding<SettingsService> _settingsService;
	private Binding<LoggingService> _loggingService;

	@SuppressWarnings("unchecked")
	public PurchasingServiceFactory$$InjectAdapter() {
		// Passes the key for providing the type, the key for injecting its members, true to flag
		// the binding as a singleton, and the class as the requester.
		super(
				"tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory"
				, "members/tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory"
				, true
				, PurchasingServiceFactory.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		_settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", PurchasingServiceFactory.class);
		_loggingService = (Binding<LoggingService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.logging.LoggingService", PurchasingServiceFactory.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(_loggingService);
	}

	@Override
	public PurchasingServiceFactory get() {
		PurchasingServiceFactory result = new PurchasingServiceFactory();
		injectMembers(result);
		return result;
	}

	@SuppressWarnings("AccessStaticViaInstance")
	@Override
	public void injectMembers(PurchasingServiceFactory instance) {
		instance._settingsService = _settingsService.get();
		instance._loggingService = _loggingService.get();
	}
}
