/*
 * Binds AnalyticsApi for Dagger. attach resolves a TrackerService binding and a members-injection
 * binding for JsApiService. get builds an AnalyticsApi from the tracker, then has the JsApiService
 * binding inject the inherited members. attach must run before get or injectMembers, because both
 * read the bindings it sets.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;

public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi>
		implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {

	private Binding<TrackerService> trackerService;
	private Binding<JsApiService> supertype;

	public AnalyticsApi$$InjectAdapter() {
		// The first key names the type for constructor provision and the "members/" key names
		// members-only injection. The true flag matches the @Singleton on AnalyticsApi.
		super("tv.telnotec.tim.banca.virtual.jsapi.AnalyticsApi", "members/tv.telnotec.tim.banca.virtual.jsapi.AnalyticsApi",
				true, AnalyticsApi.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		trackerService = (Binding<TrackerService>)linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.TrackerService", AnalyticsApi.class);
		supertype = (Binding<JsApiService>)linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", AnalyticsApi.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectedDependencies, Set<Binding<?>> providedDependencies) {
		injectedDependencies.add(trackerService);
		providedDependencies.add(supertype);
	}

	@Override
	public AnalyticsApi get() {
		AnalyticsApi result = new AnalyticsApi(trackerService.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(AnalyticsApi object) {
		supertype.injectMembers(object);
	}
}
