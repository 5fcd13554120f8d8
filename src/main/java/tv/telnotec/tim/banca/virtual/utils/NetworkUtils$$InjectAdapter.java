/*
 * Dagger binding that builds NetworkUtils from three other bindings: SignalFactory,
 * ConnectivityManager and Application. attach asks the linker for each key, getDependencies
 * reports them, and get passes their current values to the constructor. The true argument marks
 * the result as a singleton.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.app.Application;
import android.net.ConnectivityManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public final class NetworkUtils$$InjectAdapter extends Binding<NetworkUtils> implements Provider<NetworkUtils> {
  private Binding<SignalFactory> signalFactory;
  private Binding<ConnectivityManager> connectivityManager;
  private Binding<Application> app;
  
  public NetworkUtils$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", "members/tv.telnotec.tim.banca.virtual.utils.NetworkUtils", true, NetworkUtils.class);
  }
  
  /**
   * Must run before get; until then the three binding fields are null.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", NetworkUtils.class);
    connectivityManager = (Binding<ConnectivityManager>) linker.requestBinding("android.net.ConnectivityManager", NetworkUtils.class);
    app = (Binding<Application>) linker.requestBinding("android.app.Application", NetworkUtils.class);
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(signalFactory);
    getBindings.add(connectivityManager);
    getBindings.add(app);
  }
  
  @Override
  public NetworkUtils get() {
    return new NetworkUtils(signalFactory.get(), connectivityManager.get(), app.get());
  }
}
