/*
 * Lets Dagger's runtime fill a LibraryUpdate's seven injected fields and then the members declared
 * on its Operation supertype. attach resolves one binding per field by its type-name key, plus a
 * members-only binding for Operation. getDependencies reports all eight bindings as
 * members-injection dependencies, which Dagger uses for graph checks. injectMembers reads each
 * binding with get() and copies the value into the matching package-private field. attach must run
 * before the other two methods, because every binding field stays null until it does.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.utils.RenditionUtils;

/**
 * A {@code Binding<LibraryUpdate>} implementation which satisfies
 * Dagger's infrastructure requirements including: Injecting the
 * annotated fields and Injecting any supertypes.
 */
public final class LibraryUpdate$$InjectAdapter
    extends Binding<LibraryUpdate> implements MembersInjector<LibraryUpdate> {
  /**
   * One resolved binding per injected field of LibraryUpdate; each is set by attach and read by
   * injectMembers.
   */
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<PurchasingServiceFactory> _purchasingServiceFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<RenditionUtils> _renditionUtils;
  private Binding<DistributionService> _distributionService;
  private Binding<FolioFactory> _folioFactory;
  private Binding<SettingsService> _settingsService;
  /**
   * Members-only binding for Operation, so fields declared on the superclass are injected as well.
   */
  private Binding<Operation> supertype;

  public LibraryUpdate$$InjectAdapter() {
    // The provider key is null because this binding only injects members and never constructs a
    // LibraryUpdate; the "members/" key marks it as a members-injection binding, and false says it
    // is not a singleton.
    super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.LibraryUpdate", false,
        LibraryUpdate.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and LibraryUpdate.class is passed as the
    // requester of the binding.
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", LibraryUpdate.class);
    _purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory", LibraryUpdate.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", LibraryUpdate.class);
    _renditionUtils = (Binding<RenditionUtils>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.utils.RenditionUtils", LibraryUpdate.class);
    _distributionService = (Binding<DistributionService>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.distribution.DistributionService", LibraryUpdate.class);
    _folioFactory = (Binding<FolioFactory>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.model.FolioFactory", LibraryUpdate.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding(
        "tv.telnotec.tim.banca.virtual.configuration.SettingsService", LibraryUpdate.class);
    supertype = (Binding<Operation>) linker.requestBinding(
        "members/tv.telnotec.tim.banca.virtual.library.operation.Operation", LibraryUpdate.class,
        false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go into the members-injection set rather than getBindings, because they
    // are used only when filling fields, not when constructing.
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_purchasingServiceFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_renditionUtils);
    injectMembersBindings.add(_distributionService);
    injectMembersBindings.add(_folioFactory);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the annotated fields and the members of any supertypes.
   */
  @Override
  public void injectMembers(LibraryUpdate object) {
    // Each get() returns whatever its binding supplies, which may be a shared instance or a new
    // one depending on how that type is bound.
    object._persistenceManager = _persistenceManager.get();
    object._purchasingServiceFactory = _purchasingServiceFactory.get();
    object._entitlementService = _entitlementService.get();
    object._renditionUtils = _renditionUtils.get();
    object._distributionService = _distributionService.get();
    object._folioFactory = _folioFactory.get();
    object._settingsService = _settingsService.get();
    // Superclass members are injected last, after this class's own fields.
    supertype.injectMembers(object);
  }

}
