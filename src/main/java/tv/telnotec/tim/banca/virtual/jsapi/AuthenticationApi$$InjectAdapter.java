/*
 * Binds AuthenticationApi for Dagger. attach looks up the AuthenticationProvider binding and the
 * members-injection binding of JsApiService. get constructs the API from the provider and then
 * injects the JsApiService members into it. Both binding fields are null until attach has run, so
 * get and injectMembers depend on it.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;

public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi>
		implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {

	private Binding<AuthenticationProvider> authenticationProvider;
	private Binding<JsApiService> supertype;

	public AuthenticationApi$$InjectAdapter() {
		// The true flag matches the @Singleton on AuthenticationApi, whereas ConfigurationApi,
		// which carries no scope, passes false.
		super("tv.telnotec.tim.banca.virtual.jsapi.AuthenticationApi", "members/tv.telnotec.tim.banca.virtual.jsapi.AuthenticationApi",
				true, AuthenticationApi.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		authenticationProvider = (Binding<AuthenticationProvider>)linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", AuthenticationApi.class);
		supertype = (Binding<JsApiService>)linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", AuthenticationApi.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectedDependencies, Set<Binding<?>> providedDependencies) {
		injectedDependencies.add(authenticationProvider);
		providedDependencies.add(supertype);
	}

	@Override
	public AuthenticationApi get() {
		// Construction comes first because the provider is a constructor argument; injectMembers
		// then fills what JsApiService itself asks for.
		AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(AuthenticationApi object) {
		supertype.injectMembers(object);
	}
}
