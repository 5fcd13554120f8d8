package tv.telnotec.tim.banca.virtual.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger Adapter for {@link StorageLocation}.
 *
 * Injects instances of the '{@code members/tv.telnotec.tim.banca.virtual.utils.StorageLocation}'
 * key.
 */
public final class StorageLocation$$InjectAdapter extends Binding<StorageLocation> implements MembersInjector<StorageLocation> {

  /** Map of bindings. */
  private Binding<StorageUtils> _storageUtils;
  /**
   * Filled by attach. Both are field injections.
   */
  private Binding<FileUtils> _fileUtils;

  /** Constructs a new instance. */
  public StorageLocation$$InjectAdapter() {
    // Members-only binding with a null provider key and not a singleton. StorageLocation is never
    // constructed through the graph; it injects itself from its constructor.
    super(null, "members/tv.telnotec.tim.banca.virtual.utils.StorageLocation", false, StorageLocation.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    _storageUtils = (Binding<StorageUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.StorageUtils", StorageLocation.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", StorageLocation.class);
  }

  /**
   * Used internally gather all dependencies of the given {@code StorageLocation}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_fileUtils);
  }

  /**
   * Injects any {@code @}{@link javax.inject.Inject Inject} annotated
   * fields in the provided {@code StorageLocation}.
   *
   * @param object An object to inject fields into.
   */
  @Override
  public void injectMembers(StorageLocation object) {
    // Called through the application graph's inject(this) inside the StorageLocation constructors.
    object._storageUtils = _storageUtils.get();
    object._fileUtils = _fileUtils.get();
  }

}
