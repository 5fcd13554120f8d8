/*
 * Dagger binding that supplies HttpUrlConnectionFactory by calling its no-argument constructor.
 * The true passed to the superclass marks the binding as a singleton, matching the class's
 * @Singleton annotation.
 */
package tv.telnotec.tim.banca.virtual.net;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class HttpUrlConnectionFactory$$InjectAdapter extends Binding<HttpUrlConnectionFactory> implements Provider<HttpUrlConnectionFactory> {

  public HttpUrlConnectionFactory$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.net.HttpUrlConnectionFactory", "members/tv.telnotec.tim.banca.virtual.net.HttpUrlConnectionFactory", true, HttpUrlConnectionFactory.class);
  }

  @Override
  public HttpUrlConnectionFactory get() {
    return new HttpUrlConnectionFactory();
  }
}
