/*
 * Supplies ThreadUtils instances to Dagger: it binds under the class's provide and members keys,
 * and get returns a new ThreadUtils from the no-argument constructor.
 */
package tv.telnotec.tim.banca.virtual.utils.concurrent;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ThreadUtils$$InjectAdapter extends Binding<ThreadUtils> implements Provider<ThreadUtils> {

  public ThreadUtils$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", "members/tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils",true,ThreadUtils.class);
  }

  @Override
  public ThreadUtils get() {
    ThreadUtils instance = new ThreadUtils();
    return instance;
  }
}
