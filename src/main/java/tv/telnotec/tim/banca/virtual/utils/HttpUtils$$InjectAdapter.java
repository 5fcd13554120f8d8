/*
 * Dagger binding for HttpUtils: attach resolves the HttpUrlConnectionFactory binding, and get
 * builds an instance and fills its _httpFactory field through injectMembers.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.net.HttpUrlConnectionFactory;

public final class HttpUtils$$InjectAdapter extends Binding<HttpUtils> implements MembersInjector<HttpUtils>, Provider<HttpUtils> {
  private Binding<HttpUrlConnectionFactory> _httpFactory;

  public HttpUtils$$InjectAdapter() {
    // The true flag makes it a singleton, as the class's @Singleton asks.
    super("tv.telnotec.tim.banca.virtual.utils.HttpUtils", "members/tv.telnotec.tim.banca.virtual.utils.HttpUtils", true, HttpUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    _httpFactory = (Binding<HttpUrlConnectionFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.net.HttpUrlConnectionFactory", HttpUtils.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // A field dependency, so it goes in the members set rather than the get set.
    injectMembersBindings.add(_httpFactory);
  }

  @Override
  public HttpUtils get() {
    HttpUtils result = new HttpUtils();
    // Without this the factory field stays null and createConnection would throw when it calls the
    // factory.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HttpUtils object) {
    object._httpFactory = _httpFactory.get();
  }

}
