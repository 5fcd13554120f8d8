/*
 * Supplies BackgroundExecutor instances to Dagger: the binding is registered under the class's
 * provide key and members key, and get builds each instance with the no-argument constructor.
 */
package tv.telnotec.tim.banca.virtual.utils.concurrent;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class BackgroundExecutor$$InjectAdapter extends Binding<BackgroundExecutor> implements Provider<BackgroundExecutor> {

  public BackgroundExecutor$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", "members/tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor",true,BackgroundExecutor.class);
  }

  @Override
  public BackgroundExecutor get() {
    BackgroundExecutor instance = new BackgroundExecutor();
    return instance;
  }
}
