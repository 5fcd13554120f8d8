package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<FolioParse>} that injects the fields of
 * {@link FolioParse} annotated '{@literal @}Inject'.
 *
 * @see FolioParse
 */
public final class FolioParse$$InjectAdapter extends Binding<FolioParse> implements MembersInjector<FolioParse> {
  private Binding<OperationFactory> _operationFactory;
  private Binding<Operation> supertype;

  /**
   * Creates a new {@link FolioParse$$InjectAdapter}.
   * <p>
   * When this binding is <em>attached</em> using
   * {@link #attach Binding.attach(Linker)} it will request its dependencies
   * through the provided {@link Linker}.
   */
  public FolioParse$$InjectAdapter() {
    // The "members/" key marks this as a members-injection binding: it fills the fields of an
    // existing FolioParse rather than providing one.
    super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.FolioParse", false, FolioParse.class);
  }

  /**
   * Requests the bindings for the injectable fields and for the
   * supertype's members from the {@code linker}.
   *
   * @param linker used to request bindings.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.operation.OperationFactory", FolioParse.class);
    // Operation's members are requested as a separate binding so that the fields declared on the
    // superclass are injected as well.
    supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", FolioParse.class, false, true);

  }

  /**
   * Adds the bindings requested in {@link #attach} to the members-injection
   * dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(supertype);
  }

  /**
   * Sets {@code _operationFactory} on the given instance and then
   * injects the supertype's members.
   *
   * @param object instance of {@link FolioParse}
   *      on which to operate.
   */
  @Override public void injectMembers(FolioParse object) {
    // attach must have run first, or both binding fields are still null here.
    object._operationFactory = _operationFactory.get();
    supertype.injectMembers(object);
  }

}
