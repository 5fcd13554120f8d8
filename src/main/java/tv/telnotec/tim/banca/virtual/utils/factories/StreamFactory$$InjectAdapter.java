/*
 * Supplies StreamFactory instances to Dagger: it registers the class's provide and members keys,
 * and get returns a fresh StreamFactory from the no-argument constructor.
 */
package tv.telnotec.tim.banca.virtual.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class StreamFactory$$InjectAdapter extends Binding<StreamFactory> implements Provider<StreamFactory> {

  public StreamFactory$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory", "members/tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory",true,StreamFactory.class);
  }

  @Override
  public StreamFactory get() {
    StreamFactory instance = new StreamFactory();
    return instance;
  }
}
