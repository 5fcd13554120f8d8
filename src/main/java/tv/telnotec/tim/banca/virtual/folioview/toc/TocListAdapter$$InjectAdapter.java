/*
 * Gives Dagger a members-only binding for TocListAdapter. attach looks up the ThreadUtils binding,
 * getDependencies reports it, and injectMembers writes its instance into the adapter's
 * _threadUtils field. attach must run before injectMembers, because _threadUtils is null until
 * then.
 */
package tv.telnotec.tim.banca.virtual.folioview.toc;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A generated Dagger binding that injects the members of TocListAdapter.
 */
public final class TocListAdapter$$InjectAdapter extends Binding<TocListAdapter> implements MembersInjector<TocListAdapter> {
  private Binding<ThreadUtils> _threadUtils;

  public TocListAdapter$$InjectAdapter() {
    // The null first key and the "members/" key register this for member injection only, and
    // NOT_SINGLETON keeps no shared instance.
    super(null, "members/tv.telnotec.tim.banca.virtual.folioview.toc.TocListAdapter", NOT_SINGLETON, TocListAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", TocListAdapter.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(TocListAdapter object) {
    object._threadUtils = _threadUtils.get();
  }

}
