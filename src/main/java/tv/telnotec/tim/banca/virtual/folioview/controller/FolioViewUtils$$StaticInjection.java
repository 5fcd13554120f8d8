/*
 * Fills the static DeviceUtils field of FolioViewUtils: attach asks the linker for the DeviceUtils
 * binding, and inject, which must come after attach, copies that binding's instance into the
 * static field.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;

public final class FolioViewUtils$$StaticInjection extends StaticInjection {

  private Binding<DeviceUtils> _deviceUtils;

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", FolioViewUtils.class);
  }

  @Override
  public void inject() {
    FolioViewUtils._deviceUtils = _deviceUtils.get();
  }
}
