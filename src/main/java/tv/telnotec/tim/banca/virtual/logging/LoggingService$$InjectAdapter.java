/*
 * Supplies the single LoggingService instance to Dagger and fills its four injected fields. attach
 * looks up the settings, device, HTTP and background-executor bindings by type-name key.
 * getDependencies lists them as members-injection dependencies for graph validation. get
 * constructs the service with its no-argument constructor and then calls injectMembers. attach
 * must run first, or the binding fields are still null when get or injectMembers reads them.
 */
package tv.telnotec.tim.banca.virtual.logging;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class LoggingService$$InjectAdapter extends Binding<LoggingService> implements MembersInjector<LoggingService>, Provider<LoggingService> {
  private Binding<SettingsService> _settingsService;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<HttpUtils> _httpUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public LoggingService$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the @Singleton annotation on
    // LoggingService, so the graph hands out one shared instance.
    super("tv.telnotec.tim.banca.virtual.logging.LoggingService", "members/tv.telnotec.tim.banca.virtual.logging.LoggingService", true, LoggingService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names LoggingService as the requester, so a missing binding is reported against
    // it.
    _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", LoggingService.class);
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", LoggingService.class);
    _httpUtils = (Binding<HttpUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.HttpUtils", LoggingService.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", LoggingService.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set because LoggingService receives them as fields,
    // not constructor arguments.
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_httpUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public LoggingService get() {
    LoggingService result = new LoggingService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoggingService object) {
    // The fields are assigned in declaration order; any of them can be read once this returns.
    object._settingsService = _settingsService.get();
    object._deviceUtils = _deviceUtils.get();
    object._httpUtils = _httpUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
