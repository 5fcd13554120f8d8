/*
 * Dagger binding that creates the singleton FolioFactory and fills its applicationGraph field.
 * attach must run first, because it resolves the ObjectGraph binding that getDependencies reports
 * as a members dependency. get builds a fresh instance and then passes it to injectMembers.
 */
package tv.telnotec.tim.banca.virtual.model;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This Binding -> FolioFactory is built during the Dagger module compilation
 */
public final class FolioFactory$$InjectAdapter extends Binding<FolioFactory> implements MembersInjector<FolioFactory>,
        Provider<FolioFactory> {
    /**
     * Resolved in attach and null before that, so get and injectMembers both depend on attach
     * having run.
     */
    private Binding<ObjectGraph> applicationGraph;

    public FolioFactory$$InjectAdapter() {
        // The true flag marks the binding as a singleton, which matches the @Singleton annotation
        // on FolioFactory.
        super("tv.telnotec.tim.banca.virtual.model.FolioFactory",
                "members/tv.telnotec.tim.banca.virtual.model.FolioFactory",
                true, FolioFactory.class);
    }

    @Override public void attach(Linker linker) {
        applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", FolioFactory.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(applicationGraph);
    }

    @Override public FolioFactory get() {
        FolioFactory result = new FolioFactory();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(FolioFactory object) {
        object.applicationGraph = applicationGraph.get();
    }
}
