/*
 * Builds SettingsService instances for the Dagger 1 object graph. attach looks up the bindings for
 * the four constructor dependencies, getDependencies reports them to the graph, and get constructs
 * a SettingsService from their current values. attach must run before get, because get
 * dereferences the binding fields that attach fills in.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class SettingsService$$InjectAdapter extends Binding<SettingsService> implements Provider<SettingsService> {
  private Binding<ConfigService> configService;
  private Binding<LocalSettingsReader> localSettingsReader;
  private Binding<BackgroundExecutor> backgroundExecutor;
  private Binding<NetworkUtils> networkUtils;

  public SettingsService$$InjectAdapter() {
    // The provide key is the class's fully qualified name, and the members key adds the members/
    // prefix. The true flag marks the binding as a singleton, matching the @Singleton on
    // SettingsService.
    super("tv.telnotec.tim.banca.virtual.configuration.SettingsService", "members/tv.telnotec.tim.banca.virtual.configuration.SettingsService", true, SettingsService.class);
  }

  @Override
  public void attach(Linker linker) {
    configService = (Binding<ConfigService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.ConfigService", SettingsService.class);
    localSettingsReader = (Binding<LocalSettingsReader>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.LocalSettingsReader", SettingsService.class);
    backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", SettingsService.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", SettingsService.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(configService);
    getBindings.add(localSettingsReader);
    getBindings.add(backgroundExecutor);
    getBindings.add(networkUtils);
  }

  @Override
  public SettingsService get() {
    // Arguments follow the SettingsService constructor's parameter order. A binding field that
    // attach has not set causes a NullPointerException here.
    return new SettingsService(configService.get(), localSettingsReader.get(), backgroundExecutor.get(), networkUtils.get());
  }
}
