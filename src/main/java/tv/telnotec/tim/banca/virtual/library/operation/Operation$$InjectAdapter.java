/*
 * Creates and injects Operation instances for Dagger. attach resolves the manager, signal factory
 * and background executor bindings. get builds an Operation with its no-argument constructor and
 * fills those three fields. injectMembers is also what subclass adapters such as LoadPreview's
 * call for the inherited fields. get does not call postConstruct, so the signals stay null until
 * something else calls it.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A {@code Binding<Operation>} with a no arguments constructor.
 */
public final class Operation$$InjectAdapter extends Binding<Operation> implements MembersInjector<Operation>, Provider<Operation> {
  private Binding<OperationManager>  _operationManager;
  private Binding<SignalFactory>     _signalFactory;
  private Binding<BackgroundExecutor> _executor;

public Operation$$InjectAdapter() {
    // Unlike the LoadPreview adapter, this one has a provide key, so it can supply new Operation
    // objects as well as inject existing ones.
    super("tv.telnotec.tim.banca.virtual.library.operation.Operation<T>", "members/tv.telnotec.tim.banca.virtual.library.operation.Operation", false, Operation.class);
  }
  
  @Override 
  public void attach(Linker linker) {
    _operationManager = (Binding<OperationManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.operation.OperationManager", Operation.class);
	_signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", Operation.class);
	_executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", Operation.class);
  }
  
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are field injections only, so the constructor-dependency set is left untouched.
    injectMembersBindings.add(_operationManager);
	injectMembersBindings.add(_signalFactory);
	injectMembersBindings.add(_executor);
  }
  
  @Override 
  public Operation get() {
    @SuppressWarnings("unchecked")
    Operation result = new Operation();
    injectMembers(result);
    return result;
  }
  
  @Override 
  public void injectMembers(Operation object) {
    object._operationManager = _operationManager.get();
	object._signalFactory = _signalFactory.get();
	object._executor = _executor.get();
  }

}
