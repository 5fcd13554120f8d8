package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A binding representing constructor injections for {@link OperationManager}.
 * <p/>
 * Constructor injections are injected by instantiating the class and then
 * injecting the MembersInjector fields of the parent class.
 * <p/>
 * Example usage:
 * <pre>
 *     public class MyClass {
 *       {@literal @}Inject
 *       public MyClass() { }
 *     }
 *     Binding<MyClass> binding = new OperationManager$$InjectAdapter();
 *     MyClass example = (MyClass)binding.newInstance();
 * </pre>
 */
public final class OperationManager$$InjectAdapter extends Binding<OperationManager>
        implements Provider<OperationManager> {
    /**
     * Resolved in attach and handed to the constructor in get.
     */
    private Binding<BackgroundExecutor> executor;

    public OperationManager$$InjectAdapter() {
        // The true flag lets the graph keep one instance, matching @Singleton on OperationManager.
        super("tv.telnotec.tim.banca.virtual.library.operation.OperationManager", "members/tv.telnotec.tim.banca.virtual.library.operation.OperationManager", true, OperationManager.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // The fully qualified name must match the key under which BackgroundExecutor is bound.
        executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", OperationManager.class);
    }

    /**
     * Used internally to obtain dependencies for construction and for member injection
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Added to the construction set only. OperationManager has no injected fields, so the
        // members set stays empty.
        getBindings.add(executor);
    }


    /**
     * Returns the fully injected instance with independent members also
     * injected.
     */
    @Override
    public OperationManager get() {
        // get builds a new manager on every call. The singleton flag given in the constructor is
        // what lets the graph reuse one.
        OperationManager result = new OperationManager(executor.get());
        return result;
    }
}
