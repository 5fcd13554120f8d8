/*
 * Gives Dagger a members-only binding for TocListItemView. attach looks up the BitmapFactory
 * binding, getDependencies reports it as a member dependency, and injectMembers writes its
 * instance into the view's _bitmapFactory field. attach must run before injectMembers.
 */
package tv.telnotec.tim.banca.virtual.folioview.toc;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.image.BitmapFactory;

/**
 * A generated Dagger binding that injects the members of TocListItemView.
 */
public final class TocListItemView$$InjectAdapter extends Binding<TocListItemView> implements MembersInjector<TocListItemView> {
  private Binding<BitmapFactory> _bitmapFactory;

  public TocListItemView$$InjectAdapter() {
    // The null first key and the "members/" key mark this for member injection only. No instance
    // is cached.
    super(null, "members/tv.telnotec.tim.banca.virtual.folioview.toc.TocListItemView", NOT_SINGLETON, TocListItemView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapFactory", TocListItemView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_bitmapFactory);
  }

  @Override
  public void injectMembers(TocListItemView object) {
    object._bitmapFactory = _bitmapFactory.get();
  }

}
