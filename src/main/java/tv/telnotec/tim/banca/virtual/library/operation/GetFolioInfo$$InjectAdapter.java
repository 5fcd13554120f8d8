/*
 * Dagger members-injection binding that fills the seven @Inject fields of GetFolioInfo and then
 * those of its Operation superclass. The linker calls attach first, which looks up one binding per
 * dependency by its key; getDependencies reports those bindings so the graph can be linked and
 * validated; injectMembers then reads a value from each binding into the target object. Because
 * the fields are only set in attach, injectMembers would fail on null bindings if it ran before
 * linking.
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
 * A {@code dagger.MembersInjector} implementation for tv.telnotec.tim.banca.virtual.library.operation.GetFolioInfo.
 */
public final class GetFolioInfo$$InjectAdapter extends Binding<GetFolioInfo> implements MembersInjector<GetFolioInfo> {
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<PurchasingServiceFactory> _purchasingServiceFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<RenditionUtils> _renditionUtils;
  private Binding<DistributionService> _distributionService;
  private Binding<FolioFactory> _folioFactory;
  private Binding<SettingsService> _settingsService;
  private Binding<Operation> supertype;

  public GetFolioInfo$$InjectAdapter() {
    // No provide key is passed, so this binding only injects members into an instance made
    // elsewhere (the target's constructor takes arguments), and the false flag marks it as not a
    // singleton.
    super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.GetFolioInfo", false, GetFolioInfo.class);
  }

  @Override
  public void attach(Linker linker) {
    _persistenceManager = (Binding<PersistenceManager>)linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", GetFolioInfo.class);
    _purchasingServiceFactory = (Binding<PurchasingServiceFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory", GetFolioInfo.class);
    _entitlementService = (Binding<EntitlementService>)linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", GetFolioInfo.class);
    _renditionUtils = (Binding<RenditionUtils>)linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.RenditionUtils", GetFolioInfo.class);
    _distributionService = (Binding<DistributionService>)linker.requestBinding("tv.telnotec.tim.banca.virtual.distribution.DistributionService", GetFolioInfo.class);
    _folioFactory = (Binding<FolioFactory>)linker.requestBinding("tv.telnotec.tim.banca.virtual.model.FolioFactory", GetFolioInfo.class);
    _settingsService = (Binding<SettingsService>)linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", GetFolioInfo.class);
    // The superclass is requested by its members key, with flags saying it need not have
    // injectable members of its own and that it counts as a library binding.
    supertype = (Binding<Operation>)linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", GetFolioInfo.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the get set, because these values are
    // only used for field injection, never to construct the object.
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_purchasingServiceFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_renditionUtils);
    injectMembersBindings.add(_distributionService);
    injectMembersBindings.add(_folioFactory);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(GetFolioInfo object) {
    // Each get() returns whatever the dependency's own binding yields, so scoping and sharing are
    // decided by those bindings, not here.
    object._persistenceManager = _persistenceManager.get();
    object._purchasingServiceFactory = _purchasingServiceFactory.get();
    object._entitlementService = _entitlementService.get();
    object._renditionUtils = _renditionUtils.get();
    object._distributionService = _distributionService.get();
    object._folioFactory = _folioFactory.get();
    object._settingsService = _settingsService.get();
    // The superclass injection runs after the subclass fields are set, so Operation's injected
    // fields are filled as well.
    supertype.injectMembers(object);
  }

}
