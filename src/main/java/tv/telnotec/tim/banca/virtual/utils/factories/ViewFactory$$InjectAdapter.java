/*
 * Supplies ViewFactory instances to Dagger: the binding uses the class's provide and members keys,
 * and get constructs each one with the no-argument constructor.
 */
package tv.telnotec.tim.banca.virtual.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ViewFactory$$InjectAdapter extends Binding<ViewFactory> implements Provider<ViewFactory> {

  public ViewFactory$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory", "members/tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory",true,ViewFactory.class);
  }

  @Override
  public ViewFactory get() {
    ViewFactory instance = new ViewFactory();
    return instance;
  }
}
