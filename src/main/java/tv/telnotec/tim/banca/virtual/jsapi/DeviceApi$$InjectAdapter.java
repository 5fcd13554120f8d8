/*
 * Binds DeviceApi for Dagger. attach requests DeviceUtils, NetworkUtils and
 * PurchasingServiceFactory bindings plus the members-injection binding of JsApiService.
 * getDependencies lists the three constructor bindings as injected and the supertype binding as
 * provided. get constructs a DeviceApi and then injects its inherited members. The binding fields
 * stay null until attach runs.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi>
		implements MembersInjector<DeviceApi>, Provider<DeviceApi> {

	private Binding<DeviceUtils> deviceUtils;
	private Binding<NetworkUtils> networkUtils;
	private Binding<PurchasingServiceFactory> purchasingServiceFactory;
	private Binding<JsApiService> supertype;

	public DeviceApi$$InjectAdapter() {
		// true matches the @Singleton on DeviceApi.
		super("tv.telnotec.tim.banca.virtual.jsapi.DeviceApi", "members/tv.telnotec.tim.banca.virtual.jsapi.DeviceApi",
				true, DeviceApi.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", DeviceApi.class);
		networkUtils = (Binding<NetworkUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", DeviceApi.class);
		purchasingServiceFactory = (Binding<PurchasingServiceFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory", DeviceApi.class);
		// The "members/" key asks for injection into an existing JsApiService subclass instance
		// instead of constructing one, which is why only injectMembers uses this binding.
		supertype = (Binding<JsApiService>)linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", DeviceApi.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectedDependencies, Set<Binding<?>> providedDependencies) {
		injectedDependencies.add(deviceUtils);
		injectedDependencies.add(networkUtils);
		injectedDependencies.add(purchasingServiceFactory);
		providedDependencies.add(supertype);
	}

	@Override
	public DeviceApi get() {
		// Arguments go in the constructor's order: device utilities, network utilities, then the
		// purchasing factory.
		DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(DeviceApi object) {
		supertype.injectMembers(object);
	}
}
