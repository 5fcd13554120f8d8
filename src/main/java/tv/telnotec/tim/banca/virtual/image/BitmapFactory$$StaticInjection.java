/*
 * Fills BitmapFactory's static DeviceUtils field: attach looks up the DeviceUtils binding by its
 * type key, and inject, which must come after attach, writes its value into the field shared by
 * every instance.
 */
package tv.telnotec.tim.banca.virtual.image;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;

public final class BitmapFactory$$StaticInjection extends StaticInjection {
  private Binding<DeviceUtils> _deviceUtils;

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", BitmapFactory.class);
  }

  @Override
  public void inject() {
    BitmapFactory._deviceUtils = _deviceUtils.get();
  }
}
