/*
 * Hands out AuthProgressDialogFactory instances to the Dagger 1 graph through the no-argument
 * constructor, with nothing to link first.
 */
package tv.telnotec.tim.banca.virtual.auth;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AuthProgressDialogFactory$$InjectAdapter extends Binding<AuthProgressDialogFactory> implements Provider<AuthProgressDialogFactory> {

  public AuthProgressDialogFactory$$InjectAdapter() {
    // The true flag marks the binding as singleton, which matches the @Singleton annotation on the
    // factory.
    super("tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory", "members/tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory", true, AuthProgressDialogFactory.class);
  }

  @Override
  public AuthProgressDialogFactory get() {
    return new AuthProgressDialogFactory();
  }
}
