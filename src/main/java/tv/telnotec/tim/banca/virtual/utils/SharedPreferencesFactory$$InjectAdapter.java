package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Dagger Adapter for {@link SharedPreferencesFactory}.
 *
 * Injects instances of the '{@code members/tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory}'
 * key.
 */
public final class SharedPreferencesFactory$$InjectAdapter extends Binding<SharedPreferencesFactory> implements Provider<SharedPreferencesFactory> {

  /** Constructs a new instance. */
  public SharedPreferencesFactory$$InjectAdapter() {
    // Singleton binding with no dependencies, so it has no attach step.
    super("tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory", "members/tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory", true, SharedPreferencesFactory.class);
  }

  /**
   * Returns a fully-injected instance of {@code SharedPreferencesFactory}.
   *
   * @return a fully-injected {@link SharedPreferencesFactory} instance.
   */
  @Override
  public SharedPreferencesFactory get() {
    // The constructor takes no injected members, so construction alone is enough.
    SharedPreferencesFactory result = new SharedPreferencesFactory();
    return result;
  }

}
