/*
 * Dagger 1 binding for TimeUtils, which has no dependencies: get calls the no-argument
 * constructor, and the true flag marks the binding as a singleton.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class TimeUtils$$InjectAdapter extends Binding<TimeUtils> implements Provider<TimeUtils> {

  public TimeUtils$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.TimeUtils", "members/tv.telnotec.tim.banca.virtual.utils.TimeUtils", true, TimeUtils.class);
  }

  @Override
  public TimeUtils get() {
    TimeUtils result = new TimeUtils();
    return result;
  }

}
