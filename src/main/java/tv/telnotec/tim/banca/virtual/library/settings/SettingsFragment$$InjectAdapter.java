/*
 * Dagger binding for SettingsFragment that fills its three injected fields. attach looks up a
 * binding for each dependency by its key string, getDependencies reports them as members-injection
 * dependencies, injectMembers assigns each field from its binding, and get builds a fresh fragment
 * and injects it. attach must run before injectMembers or get, since until then the binding fields
 * are null.
 */
package tv.telnotec.tim.banca.virtual.library.settings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;

/**
 * Binds, Injects and provides Settings Fragment Dependencies
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment> implements MembersInjector<SettingsFragment>, Provider<SettingsFragment>
{
  // Field Dependencies
  private Binding<SettingsService> _settingsService;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FileUtils> _fileUtils;

  public SettingsFragment$$InjectAdapter()
  {
    // The first key provides the type and the second injects its members; false marks the binding
    // as not a singleton, so each get builds a new fragment.
    super("tv.telnotec.tim.banca.virtual.library.settings.SettingsFragment",
            "members/tv.telnotec.tim.banca.virtual.library.settings.SettingsFragment", false, SettingsFragment.class);
  }

  /**
   * Attach any dependencies that we need to inject via field injection.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    // The key strings are fully qualified type names and must match the bound types.
    this._settingsService = (Binding<SettingsService>) linker
                                                            .requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", SettingsFragment.class);
    this._storageUtils = (Binding<StorageUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.StorageUtils",
                                                                                       SettingsFragment.class);
    this._fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils",
                                                                                       SettingsFragment.class);
  }

  /**
   * Adds the field bindings to the members-injection dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // Added to the members set rather than getBindings, since they are field dependencies, not
    // constructor arguments.
    injectMembersBindings.add(this._settingsService);
    injectMembersBindings.add(this._storageUtils);
    injectMembersBindings.add(this._fileUtils);
  }

  /**
   * Field Injection on dependencies.
   */
  @Override
  public void injectMembers(SettingsFragment object)
  {
    object._settingsService = _settingsService.get();
    object._storageUtils = _storageUtils.get();
    object._fileUtils = _fileUtils.get();
  }

  /**
   * Creates a new fragment and injects its fields.
   */
  @Override
  public SettingsFragment get()
  {
    // The fragment's constructor also injects itself through the application graph, so the fields
    // are assigned there and again here.
    SettingsFragment settingsFragment = new SettingsFragment();
    this.injectMembers(settingsFragment);
    return settingsFragment;
  }
}
