/*
 * Dagger binding that builds the AssetUtils singleton by passing the resolved Context to its
 * constructor; attach() must run before get().
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that can inject instances of AssetUtils.  Do
 * not invoke this internal class directly.
 */
public final class AssetUtils$$InjectAdapter extends Binding<AssetUtils>
    implements Provider<AssetUtils> {
  private Binding<Context> context;

  public AssetUtils$$InjectAdapter() {
    // The true flag marks the binding as a singleton.
    super("tv.telnotec.tim.banca.virtual.utils.AssetUtils", "members/tv.telnotec.tim.banca.virtual.utils.AssetUtils", true, AssetUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AssetUtils.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> dependencies) {
    // The Context feeds a constructor argument, so it goes in the injectable set.
    injectable.add(context);
  }

  @Override
  public AssetUtils get() {
    return new AssetUtils(context.get());
  }
}
