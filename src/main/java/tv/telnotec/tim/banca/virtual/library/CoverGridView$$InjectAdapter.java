package tv.telnotec.tim.banca.virtual.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.utils.AssetUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;

/**
 * Members injection only (null provide key). CoverGridView is constructed with a Context and
 * AttributeSet and calls inject(this) from its own constructors.
 */
public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView> implements MembersInjector<CoverGridView> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<AssetUtils> _assetUtils;

  public CoverGridView$$InjectAdapter() {
    super(null, "members/tv.telnotec.tim.banca.virtual.library.CoverGridView", false, CoverGridView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override public void attach(Linker linker) {
    // Keys are fully qualified class names and must follow any rename or move of those classes.
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", CoverGridView.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", CoverGridView.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", CoverGridView.class);
    _assetUtils = (Binding<AssetUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.AssetUtils", CoverGridView.class);
  }

  /**
   * Registers any other bindings required to inject this binding's
   * instances. This is used to traverse a binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    // All four are field dependencies, so they go into injectMembers. No constructor or superclass
    // binding is involved.
    injectMembers.add(_deviceUtils);
    injectMembers.add(_settingsService);
    injectMembers.add(_libraryModel);
    injectMembers.add(_assetUtils);
  }

  /**
   * Injects any {@code @Inject} annotated fields and methods in the given object.
   */
  @Override public void injectMembers(CoverGridView object) {
    // CoverGridView's constructors use these fields right after inject(this) returns, so all four
    // must be assigned here.
    object._deviceUtils = _deviceUtils.get();
    object._settingsService = _settingsService.get();
    object._libraryModel = _libraryModel.get();
    object._assetUtils = _assetUtils.get();
  }
}
