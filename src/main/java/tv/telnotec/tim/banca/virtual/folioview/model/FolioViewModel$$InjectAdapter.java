/*
 * Dagger provider binding that builds FolioViewModel through its constructor. attach asks the
 * linker for bindings to OverlayBindingActionService and SignalFactory. getDependencies lists both
 * as get-time dependencies, and get resolves each one and passes the results to the constructor.
 * attach must run before get; otherwise both fields are still null.
 */
package tv.telnotec.tim.banca.virtual.folioview.model;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A binding to create a new FolioViewModel with injection on the constructor.
 */
public final class FolioViewModel$$InjectAdapter extends Binding<FolioViewModel> implements Provider<FolioViewModel> {
    private Binding<OverlayBindingActionService> bindingService;
    private Binding<SignalFactory> signalFactory;

    public FolioViewModel$$InjectAdapter() {
        // Unlike the members-only adapter, this one sets a provide key, so it can build instances;
        // true marks the binding as a singleton.
        super("tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", "members/tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel", true, FolioViewModel.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService", FolioViewModel.class);
        signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", FolioViewModel.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are listed as get bindings because the constructor takes them as arguments; no
        // fields are injected.
        getBindings.add(bindingService);
        getBindings.add(signalFactory);
    }

    @Override
    public FolioViewModel get() {
        // Builds a new instance each time it is called; the singleton flag passed to super is what
        // allows one instance to be reused.
        return new FolioViewModel(bindingService.get(), signalFactory.get());
    }
}
