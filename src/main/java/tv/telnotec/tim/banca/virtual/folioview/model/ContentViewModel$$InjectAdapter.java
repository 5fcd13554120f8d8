/*
 * Dagger members-injection binding for ContentViewModel. attach asks the linker for the
 * SignalFactory binding, getDependencies reports it as a members-injection dependency, and
 * injectMembers writes the provided instance into the model's package-private field. attach must
 * run before injectMembers, because _signalFactory stays null until the linker fills it.
 */
package tv.telnotec.tim.banca.virtual.folioview.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A binding that injects the members of a ContentViewModel.
 */
public final class ContentViewModel$$InjectAdapter extends Binding<ContentViewModel> implements MembersInjector<ContentViewModel> {
    private Binding<SignalFactory> _signalFactory;

    public ContentViewModel$$InjectAdapter() {
        // The null provide key makes this binding inject members only and never construct a model;
        // false means it is not a singleton.
        super(null, "members/tv.telnotec.tim.banca.virtual.folioview.model.ContentViewModel", false, ContentViewModel.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", ContentViewModel.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_signalFactory);
    }

    @Override
    public void injectMembers(ContentViewModel model) {
        // Writes straight into the package-private field, which is why this adapter lives in the
        // model's package.
        model._signalFactory = _signalFactory.get();
    }
}
