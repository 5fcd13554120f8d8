/*
 * Supplies ScrollerFactory instances to Dagger: the binding carries the class's provide key and
 * members key, and get constructs each instance with the no-argument constructor.
 */
package tv.telnotec.tim.banca.virtual.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ScrollerFactory$$InjectAdapter extends Binding<ScrollerFactory> implements Provider<ScrollerFactory> {

  public ScrollerFactory$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.factories.ScrollerFactory", "members/tv.telnotec.tim.banca.virtual.utils.factories.ScrollerFactory",true,ScrollerFactory.class);
  }

  @Override
  public ScrollerFactory get() {
    ScrollerFactory instance = new ScrollerFactory();
    return instance;
  }
}
