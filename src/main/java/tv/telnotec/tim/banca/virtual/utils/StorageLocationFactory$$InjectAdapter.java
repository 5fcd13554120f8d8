package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Dagger Adapter for {@link StorageLocationFactory}.
 *
 * Injects instances of the '{@code members/tv.telnotec.tim.banca.virtual.utils.StorageLocationFactory}'
 * key.
 */
public final class StorageLocationFactory$$InjectAdapter extends Binding<StorageLocationFactory> implements Provider<StorageLocationFactory> {

  /** Constructs a new instance. */
  public StorageLocationFactory$$InjectAdapter() {
    // Singleton provider with no field dependencies.
    super("tv.telnotec.tim.banca.virtual.utils.StorageLocationFactory", "members/tv.telnotec.tim.banca.virtual.utils.StorageLocationFactory", true, StorageLocationFactory.class);
  }

  /**
   * Returns a fully-injected instance of {@code StorageLocationFactory}.
   *
   * @return a fully-injected {@link StorageLocationFactory} instance.
   */
  @Override
  public StorageLocationFactory get() {
    // Nothing to inject after construction.
    StorageLocationFactory result = new StorageLocationFactory();
    return result;
  }

}
