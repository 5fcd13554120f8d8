/*
 * Dagger binding that builds FolioDataApi instances. attach resolves the FolioViewModel and
 * FolioViewUtils bindings plus the members binding of JsApiService. get constructs a FolioDataApi
 * from the two resolved values, in constructor parameter order, and then injects the fields
 * inherited from JsApiService. attach must run before get or injectMembers, since all three
 * binding fields are null until then.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;

/**
 * A binding representing an @Inject-annotation constructor.
 */
public final class FolioDataApi$$InjectAdapter extends Binding<tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi>
    implements MembersInjector<tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi>, Provider<tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi> {

  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioViewUtils> folioViewUtils;
  private Binding<JsApiService> supertype;

  public FolioDataApi$$InjectAdapter() {
    // The singleton flag true matches the @Singleton on FolioDataApi, and the two keys name this
    // class's provide and members bindings for the linker.
    super("tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi", "members/tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi", true, tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi.class);
  }

  /**
   * Link the bindings to constructor parameters.
   */
  @Override
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi.class);
    folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi.class);
    // The false and true flags let linking succeed even if JsApiService declares no injectable
    // members itself.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi.class, false, true);
  }

  /**
   * Collect the bindings this adapter depends on.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(folioViewModel);
    getBindings.add(folioViewUtils);
    // The two constructor dependencies are get bindings, while the supertype only supplies field
    // injection and so sits in the members set.
    injectMembersBindings.add(supertype);
  }

  /**
   * Provide an instance.
   */
  @Override
  public tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi get() {
    // The argument order must follow the FolioDataApi constructor: the view model first, the view
    // utils second.
    FolioDataApi result = new FolioDataApi(folioViewModel.get(), folioViewUtils.get());
    // Without this call the fields declared on JsApiService would stay unset on the returned
    // instance.
    injectMembers(result);
    return result;
  }

  /**
   * Fulfill injections for the fields and methods.
   */
  @Override
  public void injectMembers(tv.telnotec.tim.banca.virtual.jsapi.FolioDataApi object) {
    supertype.injectMembers(object);
  }

}
