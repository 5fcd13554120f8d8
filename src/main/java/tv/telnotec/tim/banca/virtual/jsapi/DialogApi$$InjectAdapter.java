/*
 * Dagger binding that builds DialogApi instances and fills their inherited fields. attach asks the
 * linker for the ExternalIntentHandler binding and for the members binding of JsApiService. get
 * then constructs a DialogApi with the resolved handler and runs the JsApiService member injection
 * on it. attach must run before get or injectMembers, because both binding fields stay null until
 * then.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;

/**
 * A binding representing an @Inject-annotation constructor.
 */
public final class DialogApi$$InjectAdapter extends Binding<tv.telnotec.tim.banca.virtual.jsapi.DialogApi>
    implements MembersInjector<tv.telnotec.tim.banca.virtual.jsapi.DialogApi>, Provider<tv.telnotec.tim.banca.virtual.jsapi.DialogApi> {

  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public DialogApi$$InjectAdapter() {
    // The provide key, the members key, the singleton flag true and the class identify this
    // binding to the linker, and the true flag matches the @Singleton on DialogApi.
    super("tv.telnotec.tim.banca.virtual.jsapi.DialogApi", "members/tv.telnotec.tim.banca.virtual.jsapi.DialogApi", true, tv.telnotec.tim.banca.virtual.jsapi.DialogApi.class);
  }

  /**
   * Link the bindings to constructor parameters.
   */
  @Override
  public void attach(Linker linker) {
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler", tv.telnotec.tim.banca.virtual.jsapi.DialogApi.class);
    // The false and true flags let the link succeed without JsApiService having injectable members
    // of its own.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", tv.telnotec.tim.banca.virtual.jsapi.DialogApi.class, false, true);
  }

  /**
   * Collect the bindings this adapter depends on.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(externalIntentHandler);
    // The supertype goes into the members set rather than the get set because only its field
    // injection is used, never its constructor.
    injectMembersBindings.add(supertype);
  }

  /**
   * Provide an instance.
   */
  @Override
  public tv.telnotec.tim.banca.virtual.jsapi.DialogApi get() {
    DialogApi result = new DialogApi(externalIntentHandler.get());
    // The constructor alone leaves the fields declared on JsApiService unset, and this call fills
    // them before the instance is returned.
    injectMembers(result);
    return result;
  }

  /**
   * Fulfill injections for the fields and methods.
   */
  @Override
  public void injectMembers(tv.telnotec.tim.banca.virtual.jsapi.DialogApi object) {
    supertype.injectMembers(object);
  }

}
