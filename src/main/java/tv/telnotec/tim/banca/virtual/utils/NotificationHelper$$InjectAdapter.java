/*
 * Dagger binding for NotificationHelper, keyed by the class name and marked singleton by the true
 * argument. get calls the no-argument constructor, which fetches the NotificationManager.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class NotificationHelper$$InjectAdapter extends Binding<NotificationHelper> implements Provider<NotificationHelper> {
  
  public NotificationHelper$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.NotificationHelper", "members/tv.telnotec.tim.banca.virtual.utils.NotificationHelper", true, NotificationHelper.class);
  }
  
  @Override
  public NotificationHelper get() {
    return new NotificationHelper();
  }
}
