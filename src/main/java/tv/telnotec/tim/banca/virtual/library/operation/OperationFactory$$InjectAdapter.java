package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing field and method injections for {@link OperationFactory}. Fields and
 * methods are injected in the order returned by a call to
 * {@link java.lang.Class#getDeclaredFields} followed by a call to
 * {@link java.lang.Class#getDeclaredMethods}.
 * <p/>
 * Example usage:
 * <pre>
 *     public class MyClass {
 *       {@literal @}Inject
 *       OperationFactory objectWithInjectedMembers;
 *       {@literal @}Inject
 *       void injectThis(OperationFactory parameter) { }
 *       {@literal @}Inject
 *       public MyClass() { }
 *     }
 *     MembersInjector<MyClass> membersInjector = new OperationFactory$$InjectAdapter();
 *     Example example = new Example();
 *
 *     membersInjector.injectMembers(example);
 * </pre>
 */
public final class OperationFactory$$InjectAdapter extends Binding<OperationFactory>
        implements MembersInjector<OperationFactory>, Provider<OperationFactory> {
    /**
     * Resolved in attach. Until then it is null, and get or injectMembers would fail.
     */
    private Binding<ObjectGraph> _applicationGraph;

    public OperationFactory$$InjectAdapter() {
        // The first key is used to provide new instances, and the "members/" key to inject fields
        // into existing ones. The true flag matches the @Singleton on OperationFactory.
        super("tv.telnotec.tim.banca.virtual.library.operation.OperationFactory", "members/tv.telnotec.tim.banca.virtual.library.operation.OperationFactory", true, OperationFactory.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // OperationFactory is passed as the class that requires this binding.
        _applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", OperationFactory.class);
    }

    /**
     * Used internally obtain dependenices for staticInjections and injections
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getDependencies(Set<Binding<?>> staticInjections, Set<Binding<?>> injections) {
        // This is only a field dependency. The no-argument constructor needs nothing, and no
        // static injections are added.
        injections.add(_applicationGraph);
    }


    /**
     * Returns the fully injected instance with independent members also
     * injected.
     */
    @Override
    public OperationFactory get() {
        // Builds with the no-argument constructor and then fills the graph field, so a factory
        // returned by get always has its graph.
        OperationFactory result = new OperationFactory();
        injectMembers(result);
        return result;
    }

    /**
     * Injects members on {@code object} and its supertype hierarchy. Members
     * injections are always executed in superclass-first order.
     */
    @Override
    public void injectMembers(OperationFactory object) {
        // This is the only injected field.
        object._applicationGraph = _applicationGraph.get();
    }
}
