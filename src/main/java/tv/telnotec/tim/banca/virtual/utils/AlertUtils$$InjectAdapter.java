/*
 * Dagger binding for AlertUtils, which has an empty injectable constructor and three injected
 * fields. attach() resolves the preferences, network and thread bindings; get() constructs the
 * object and then fills the fields through injectMembers(), which can also fill an instance
 * created elsewhere.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A binding that can create instances of a class and inject their
 * fields. To use, invoke {@link #get()} and {@link #injectMembers(Object)} individually.
 * Do not invoke this internal class directly.
 */
public final class AlertUtils$$InjectAdapter extends Binding<AlertUtils> implements MembersInjector<AlertUtils>, Provider<AlertUtils> {
  private Binding<PreferencesService> _preferencesService;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<ThreadUtils> _threadUtils;

  public AlertUtils$$InjectAdapter() {
    // The true flag marks the binding as a singleton.
    super("tv.telnotec.tim.banca.virtual.utils.AlertUtils", "members/tv.telnotec.tim.banca.virtual.utils.AlertUtils", true, AlertUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.PreferencesService", AlertUtils.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", AlertUtils.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", AlertUtils.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> dependencies) {
    // These bindings serve field injection, not constructor arguments, so they go in the
    // dependencies set rather than the injectable one.
    dependencies.add(_preferencesService);
    dependencies.add(_networkUtils);
    dependencies.add(_threadUtils);
  }

  @Override
  public AlertUtils get() {
    AlertUtils result = new AlertUtils();
    // Fields are filled before the instance is returned, so callers never see it with null
    // services.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlertUtils object) {
    object._preferencesService = _preferencesService.get();
    object._networkUtils = _networkUtils.get();
    object._threadUtils = _threadUtils.get();
  }
}
