package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;

/**
 * A {@code Binding<FolioPurchase>} that injects the fields of
 * {@link FolioPurchase} annotated '{@literal @}Inject'.
 *
 * @see FolioPurchase
 */
public final class FolioPurchase$$InjectAdapter extends Binding<FolioPurchase> implements MembersInjector<FolioPurchase> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<PurchasingServiceFactory> _purchasingServiceFactory;
  private Binding<TrackerService> _trackerService;
  private Binding<Operation> supertype;

  /**
   * Creates a new {@link FolioPurchase$$InjectAdapter}.
   * <p>
   * When this binding is <em>attached</em> using
   * {@link #attach Binding.attach(Linker)} it will request its dependencies
   * through the provided {@link Linker}.
   */
  public FolioPurchase$$InjectAdapter() {
    // The "members/" key marks this as a members-injection binding that only fills FolioPurchase's
    // fields.
    super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.FolioPurchase", false, FolioPurchase.class);
  }

  /**
   * Requests the bindings for the injectable fields and for the
   * supertype's members from the {@code linker}.
   *
   * @param linker used to request bindings.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each field's binding is looked up by the fully qualified name of its type. The request order
    // does not matter, because each result goes to its own field.
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", FolioPurchase.class);
    _trackerService = (Binding<TrackerService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.TrackerService", FolioPurchase.class);
    _purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory", FolioPurchase.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.PersistenceManager", FolioPurchase.class);
    supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", FolioPurchase.class, false, true);

  }

  /**
   * Adds the bindings requested in {@link #attach} to the members-injection
   * dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members-injection set and none into the get set, because this adapter
    // only fills fields.
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(_purchasingServiceFactory);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Sets the injectable fields on the given instance and then
   * injects the supertype's members.
   *
   * @param object instance of {@link FolioPurchase}
   *      on which to operate.
   */
  @Override public void injectMembers(FolioPurchase object) {
    // A new @Inject field on FolioPurchase needs its own binding field, a request in attach, an
    // entry in getDependencies and an assignment here.
    object._entitlementService = _entitlementService.get();
    object._trackerService = _trackerService.get();
    object._purchasingServiceFactory = _purchasingServiceFactory.get();
    object._persistenceManager = _persistenceManager.get();
    // Operation's own injected fields are filled after the subclass fields.
    supertype.injectMembers(object);
  }

}
