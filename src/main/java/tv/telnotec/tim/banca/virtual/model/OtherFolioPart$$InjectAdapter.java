/*
 * Dagger binding for OtherFolioPart with no injectable fields of its own, which hands member
 * injection to the FolioPart members binding. attach resolves that binding and getDependencies
 * lists it. get builds an instance with the package constructor and then injects it.
 */
package tv.telnotec.tim.banca.virtual.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This Binding -> OtherFolioPart is built during the Dagger module compilation
 */
public final class OtherFolioPart$$InjectAdapter extends Binding<OtherFolioPart>
        implements MembersInjector<OtherFolioPart>, Provider<OtherFolioPart> {

    private Binding<FolioPart> supertype;

    public OtherFolioPart$$InjectAdapter() {
        // The false flag makes this binding non-singleton, so each get call returns a new
        // instance.
        super("tv.telnotec.tim.banca.virtual.model.OtherFolioPart",
                "members/tv.telnotec.tim.banca.virtual.model.OtherFolioPart",
                false, OtherFolioPart.class);
    }

    @Override
    public void attach(Linker linker) {
        supertype = (Binding<FolioPart>) linker.requestBinding(
                "members/tv.telnotec.tim.banca.virtual.model.FolioPart", OtherFolioPart.class,
                false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
        injectMembers.add(supertype);
    }

    @Override
    public OtherFolioPart get() {
        OtherFolioPart result = new OtherFolioPart();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OtherFolioPart object) {
        supertype.injectMembers(object);
    }
}
