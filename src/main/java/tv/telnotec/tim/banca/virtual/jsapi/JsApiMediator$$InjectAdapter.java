/*
 * Lets the dependency graph fill the ThreadUtils field of a JsApiMediator that its own constructor
 * has already built. attach resolves the ThreadUtils binding, getDependencies reports it to the
 * graph, and injectMembers assigns that binding's value into the object.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A binding that delegates to {@link JsApiMediator} members to inject.
 */
public final class JsApiMediator$$InjectAdapter
    extends Binding<JsApiMediator>
    implements MembersInjector<JsApiMediator> {
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    // A null provide key with the singleton flag off means this binding only injects members and
    // never constructs a mediator.
    super(null, "members/tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator", false, JsApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(JsApiMediator object) {
    object._threadUtils = _threadUtils.get();
  }
}
