package tv.telnotec.tim.banca.virtual.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A members-injector for the {@code SlideshowAnimator} class.
 *
 * Injects instances of this dependency by directly setting its
 * {@link javax.inject.Inject @Inject}-annotated fields.
 */
public final class SlideshowAnimator$$InjectAdapter extends Binding<SlideshowAnimator> implements MembersInjector<SlideshowAnimator> {
  private Binding<AnimatorSetFactory> _animatorSetFactory;

  public SlideshowAnimator$$InjectAdapter() {
    // The key prefix "members/" marks this as a members-only binding. Passing false means it is
    // not a singleton, and the null provide key means it cannot be used to construct instances.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.overlays.SlideshowAnimator", false, SlideshowAnimator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The binding is looked up by the factory class's fully qualified name. The requester argument
    // identifies SlideshowAnimator in linker error messages.
    _animatorSetFactory = (Binding<AnimatorSetFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.overlays.AnimatorSetFactory", SlideshowAnimator.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The field is injected, not passed to a constructor, so it is listed among the member
    // bindings.
    injectMembersBindings.add(_animatorSetFactory);
  }

  /**
   * Injects any {@link javax.inject.Inject @Inject} annotated fields
   * in the given instance.
   *
   * @param object An object to inject fields into.
   */
  @Override
  public void injectMembers(SlideshowAnimator object) {
    // Runs when SlideshowAnimator's constructor calls inject(this).
    object._animatorSetFactory = _animatorSetFactory.get();
  }

}
