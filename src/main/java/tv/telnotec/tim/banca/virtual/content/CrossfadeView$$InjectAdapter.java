/*
 * Dagger member injector for CrossfadeView. attach asks the linker for the ThreadUtils binding,
 * getDependencies reports it as a members-injection dependency, and injectMembers writes the bound
 * instance into the view's _threadUtils field. attach must run before injectMembers, because the
 * binding field stays null until then.
 */
package tv.telnotec.tim.banca.virtual.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A manifest of {@code @Inject}-annotated fields of {@link CrossfadeView}.
 */
public final class CrossfadeView$$InjectAdapter extends Binding<CrossfadeView> implements MembersInjector<CrossfadeView> {
  private Binding<ThreadUtils> _threadUtils;

  public CrossfadeView$$InjectAdapter() {
    // The provide key is null and the key has the members/ prefix, so this binding only fills
    // fields and never constructs a CrossfadeView.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.CrossfadeView", false, tv.telnotec.tim.banca.virtual.content.CrossfadeView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", tv.telnotec.tim.banca.virtual.content.CrossfadeView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(CrossfadeView object) {
    object._threadUtils = _threadUtils.get();
  }
}
