/*
 * Dagger binding that builds PreferencesService from the SharedPreferencesFactory binding. attach
 * resolves that key through the linker, getDependencies reports it as a constructor dependency,
 * and the true argument marks the result as a singleton.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreferencesService$$InjectAdapter extends Binding<PreferencesService> implements Provider<PreferencesService> {
  private Binding<SharedPreferencesFactory> sharedPreferencesFactory;
  
  public PreferencesService$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.PreferencesService", "members/tv.telnotec.tim.banca.virtual.utils.PreferencesService", true, PreferencesService.class);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Must run before get; until then the factory binding is null.
    sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory", PreferencesService.class);
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(sharedPreferencesFactory);
  }
  
  @Override
  public PreferencesService get() {
    // Each call passes the factory binding's current value to the constructor.
    return new PreferencesService(sharedPreferencesFactory.get());
  }
}
