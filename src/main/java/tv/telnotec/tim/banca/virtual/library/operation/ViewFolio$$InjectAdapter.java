/*
 * Dagger members-injection binding for ViewFolio. attach resolves the FolioOpenController binding
 * and the Operation members binding. getDependencies lists both as injection dependencies.
 * injectMembers sets ViewFolio's controller field, then lets the Operation binding inject the
 * inherited members. attach must come first, because both binding fields are null until it runs.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.library.FolioOpenController;

/**
 * A class to satisfy the injection of members in the {@link ViewFolio} object.
 */
public final class ViewFolio$$InjectAdapter extends Binding<ViewFolio> implements MembersInjector<ViewFolio> {
    private Binding<FolioOpenController> _folioOpenController;
    private Binding<Operation> supertype;

    public ViewFolio$$InjectAdapter() {
        super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.ViewFolio", false, ViewFolio.class);
    }

    @Override public void attach(Linker linker) {
        _folioOpenController = (Binding<FolioOpenController>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.FolioOpenController", ViewFolio.class);
        supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation",
                ViewFolio.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        injectBindings.add(_folioOpenController);
        injectBindings.add(supertype);
    }

    @Override public void injectMembers(ViewFolio folio) {
        folio._folioOpenController = _folioOpenController.get();
        // The own field is injected before delegating, so the supertype injection sees an object
        // whose subclass field is already set.
        supertype.injectMembers(folio);
    }
}
