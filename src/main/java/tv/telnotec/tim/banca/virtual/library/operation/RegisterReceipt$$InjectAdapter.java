package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;

/**
 * A binding representing field and method injections for {@link RegisterReceipt}. Fields and
 * methods are injected in the order returned by a call to
 * {@link java.lang.Class#getDeclaredFields} followed by a call to
 * {@link java.lang.Class#getDeclaredMethods}.
 * <p/>
 * Example usage:
 * <pre>
 *     public class MyClass {
 *       {@literal @}Inject
 *       RegisterReceipt objectWithInjectedMembers;
 *       {@literal @}Inject
 *       void injectThis(RegisterReceipt parameter) { }
 *       {@literal @}Inject
 *       public MyClass() { }
 *     }
 *     MembersInjector<MyClass> membersInjector = new RegisterReceipt$$InjectAdapter();
 *     Example example = new Example();
 *
 *     membersInjector.injectMembers(example);
 * </pre>
 */
public final class RegisterReceipt$$InjectAdapter extends Binding<RegisterReceipt>
        implements MembersInjector<RegisterReceipt> {
    /**
     * Both bindings are resolved in attach before injectMembers can use them.
     */
    private Binding<EntitlementService> _entitlementService;
    private Binding<Operation> supertype;

    public RegisterReceipt$$InjectAdapter() {
        // There is no provide key and the singleton flag is false. Instances come from the
        // factory, and this binding only fills fields on them.
        super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.RegisterReceipt", false, RegisterReceipt.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", RegisterReceipt.class);
        // Links to the Operation members binding so inherited injected fields are filled too.
        supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", RegisterReceipt.class, false, true);
    }

    /**
     * Used internally obtain dependenices for staticInjections and injections
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getDependencies(Set<Binding<?>> staticInjections, Set<Binding<?>> injections) {
        injections.add(_entitlementService);
        // Both count as member dependencies. Nothing is injected statically.
        injections.add(supertype);
    }

    /**
     * Injects members on {@code object} and its supertype hierarchy. Members
     * injections are always executed in superclass-first order.
     */
    @Override
    public void injectMembers(RegisterReceipt object) {
        object._entitlementService = _entitlementService.get();
        // Sets this class's own field first, then fills Operation's fields through the supertype
        // binding.
        supertype.injectMembers(object);
    }
}
