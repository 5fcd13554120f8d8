package tv.telnotec.tim.banca.virtual.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/**
 * A Dagger Adapter for {@link RenditionUtils}.
 *
 * Injects instances of the '{@code members/tv.telnotec.tim.banca.virtual.utils.RenditionUtils}'
 * key.
 */
public final class RenditionUtils$$InjectAdapter extends Binding<RenditionUtils> implements MembersInjector<RenditionUtils>, Provider<RenditionUtils> {

  /** Map of bindings. */
  private Binding<DeviceUtils> _deviceUtils;
  /**
   * The linker fills these bindings in attach. They are null until then.
   */
  private Binding<LibraryModel> _libraryModel;
  private Binding<FolioDescriptorUtils> _folioDescriptorUtils;

  /** Constructs a new instance. */
  public RenditionUtils$$InjectAdapter() {
    // Provider key and members key for the class. The true flag marks it as a singleton, matching
    // @Singleton.
    super("tv.telnotec.tim.banca.virtual.utils.RenditionUtils", "members/tv.telnotec.tim.banca.virtual.utils.RenditionUtils", true, RenditionUtils.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", RenditionUtils.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", RenditionUtils.class);
    _folioDescriptorUtils = (Binding<FolioDescriptorUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FolioDescriptorUtils", RenditionUtils.class);
  }

  /**
   * Used internally gather all dependencies of the given {@code RenditionUtils}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field injections, so they go into the members set and nothing is needed for
    // construction.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_folioDescriptorUtils);
  }

  /**
   * Returns a fully-injected instance of {@code RenditionUtils}.
   *
   * @return a fully-injected {@link RenditionUtils} instance.
   */
  @Override
  public RenditionUtils get() {
    // Uses the no-argument @Inject constructor, then fills the fields. Instances are not usable
    // until injectMembers has run.
    RenditionUtils result = new RenditionUtils();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @}{@link javax.inject.Inject Inject} annotated
   * fields in the provided {@code RenditionUtils}.
   *
   * @param object An object to inject fields into.
   */
  @Override
  public void injectMembers(RenditionUtils object) {
    // Each get resolves through the linked binding. Calling this before attach would fail on null
    // bindings.
    object._deviceUtils = _deviceUtils.get();
    object._libraryModel = _libraryModel.get();
    object._folioDescriptorUtils = _folioDescriptorUtils.get();
  }

}
