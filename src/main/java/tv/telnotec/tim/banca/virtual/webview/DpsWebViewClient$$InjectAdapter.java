/*
 * Dagger binding for DpsWebViewClient that resolves the NetworkUtils and NavigationController
 * bindings, then builds the client and fills those two fields. attach must run before get or
 * injectMembers, because both read the bindings set there.
 */
package tv.telnotec.tim.banca.virtual.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

public final class DpsWebViewClient$$InjectAdapter extends Binding<DpsWebViewClient> implements MembersInjector<DpsWebViewClient>, Provider<DpsWebViewClient> {
  private Binding<NetworkUtils> _networkUtils;
  private Binding<NavigationController> _navigationController;

  public DpsWebViewClient$$InjectAdapter() {
    // False means not a singleton, so each get returns a new client.
    super("tv.telnotec.tim.banca.virtual.webview.DpsWebViewClient", "members/tv.telnotec.tim.banca.virtual.webview.DpsWebViewClient", false, DpsWebViewClient.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each dependency is requested by its class name, with DpsWebViewClient recorded as the class
    // that needs it.
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", DpsWebViewClient.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController", DpsWebViewClient.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member-injection dependencies; construction needs none because the constructor
    // takes no arguments.
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_navigationController);
  }

  @Override
  public DpsWebViewClient get() {
    DpsWebViewClient result = new DpsWebViewClient();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DpsWebViewClient object) {
    // Assigns the package-private fields directly, which only works because the adapter is in the
    // same package.
    object._networkUtils = _networkUtils.get();
    object._navigationController = _navigationController.get();
  }

}
