/*
 * Lets Dagger build and inject a FolioOpenController: attach resolves the SettingsService binding,
 * and get creates the controller with its no-argument constructor and then calls injectMembers to
 * set the field.
 */
package tv.telnotec.tim.banca.virtual.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;

/**
 * Provides Dagger a means to constructing folio open controller and injecting
 * the open controller's dependencies.
 */
public final class FolioOpenController$$InjectAdapter extends Binding<FolioOpenController>
    implements MembersInjector<FolioOpenController>, Provider<FolioOpenController>
{
    private Binding<SettingsService> _settingsService;

    public FolioOpenController$$InjectAdapter()
    {
        // Both a provide key and a members key are given, so the controller can be requested as a
        // dependency or have its members injected; true marks the binding as a singleton, matching
        // the class's annotation.
        super("tv.telnotec.tim.banca.virtual.library.FolioOpenController", "members/tv.telnotec.tim.banca.virtual.library.FolioOpenController", true, FolioOpenController.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker)
    {
        _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", FolioOpenController.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_settingsService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FolioOpenController get()
    {
        FolioOpenController object = new FolioOpenController();

        // Injection follows construction, so _settingsService is still null while the constructor
        // runs.
        injectMembers(object);

        return object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(FolioOpenController object)
    {
        object._settingsService = _settingsService.get();
    }
}
