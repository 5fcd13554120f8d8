/*
 * Dagger members-injection binding for Subscribe. attach asks the Linker for the
 * EntitlementService and FolioFactory bindings and for the members binding of Operation.
 * getDependencies reports all three as injection dependencies. injectMembers fills Subscribe's two
 * fields, then passes the instance to the Operation binding for inherited members. attach has to
 * run before getDependencies or injectMembers, because the three binding fields stay null until it
 * does.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;

/**
 * A class to satisfy the injection of members in the {@link Subscribe} object.
 */
public final class Subscribe$$InjectAdapter extends Binding<Subscribe> implements MembersInjector<Subscribe> {
    private Binding<EntitlementService> _entitlementService;
    private Binding<FolioFactory> _folioFactory;
    private Binding<Operation> supertype;

    public Subscribe$$InjectAdapter() {
        // The provide key is null and only a "members/" key is given, so this binding can inject
        // fields into an existing Subscribe but cannot construct one.
        super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.Subscribe", false, Subscribe.class);
    }

    @Override public void attach(Linker linker) {
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.entitlement.EntitlementService", Subscribe.class);
        _folioFactory = (Binding<FolioFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.model.FolioFactory", Subscribe.class);
        supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation",
                Subscribe.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        injectBindings.add(_entitlementService);
        injectBindings.add(_folioFactory);
        injectBindings.add(supertype);
    }

    @Override public void injectMembers(Subscribe subscribe) {
        subscribe._entitlementService = _entitlementService.get();
        subscribe._folioFactory = _folioFactory.get();
        // Subscribe's own fields are set first, then the supertype binding injects the fields
        // declared on Operation into the same object.
        supertype.injectMembers(subscribe);
    }
}
