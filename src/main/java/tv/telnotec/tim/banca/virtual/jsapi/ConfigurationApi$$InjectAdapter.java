/*
 * Binds ConfigurationApi for Dagger. attach requests bindings for DeviceUtils,
 * ExternalIntentHandler and members injection of JsApiService. getDependencies reports the two
 * constructor bindings and the supertype binding. get builds a ConfigurationApi and then injects
 * its inherited members. attach must run first, since the other methods read the fields it sets.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;

public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi>
		implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {

	private Binding<DeviceUtils> deviceUtils;
	private Binding<ExternalIntentHandler> externalIntentHandler;
	private Binding<JsApiService> supertype;

	public ConfigurationApi$$InjectAdapter() {
		// false marks the binding as unscoped, which agrees with ConfigurationApi having no
		// @Singleton; get itself creates a new instance on each call.
		super("tv.telnotec.tim.banca.virtual.jsapi.ConfigurationApi", "members/tv.telnotec.tim.banca.virtual.jsapi.ConfigurationApi",
				false, ConfigurationApi.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", ConfigurationApi.class);
		externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler", ConfigurationApi.class);
		supertype = (Binding<JsApiService>)linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", ConfigurationApi.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectedDependencies, Set<Binding<?>> providedDependencies) {
		injectedDependencies.add(deviceUtils);
		injectedDependencies.add(externalIntentHandler);
		providedDependencies.add(supertype);
	}

	@Override
	public ConfigurationApi get() {
		// Arguments follow the constructor's order, DeviceUtils first and ExternalIntentHandler
		// second.
		ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ConfigurationApi object) {
		supertype.injectMembers(object);
	}
}
