package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A binding representing an object's member/field injections. This binding implements {@link
 * MembersInjector} directly.
 */
public final class CustomVideoControls$$InjectAdapter extends Binding<CustomVideoControls>
        implements MembersInjector<CustomVideoControls> {
  /**
   * Binding for the single injected field, filled in by attach.
   */
  private Binding<SignalFactory> _signalFactory;

  public CustomVideoControls$$InjectAdapter() {
    // Key for members-only injection; the null provider key means this adapter injects fields into
    // an existing instance rather than creating one.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.overlays.CustomVideoControls", false,
        CustomVideoControls.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.signal.SignalFactory", CustomVideoControls.class);
  }

  /**
   * Adds the binding's dependencies to the given sets.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members dependency because the factory is set on a field, not passed to a
    // constructor.
    injectMembersBindings.add(_signalFactory);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * customized for the target type.
   */
  @Override public void injectMembers(CustomVideoControls object) {
    // Called from the view's constructor through the application graph, so the factory is set
    // before it is used there.
    object._signalFactory = _signalFactory.get();
  }
}
