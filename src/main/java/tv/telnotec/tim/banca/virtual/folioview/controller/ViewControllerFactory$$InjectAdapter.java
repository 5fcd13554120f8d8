/*
 * Dagger binding that builds ViewControllerFactory instances and fills their three injected
 * fields. Dagger's linker calls attach first, which looks up a binding for each dependency by its
 * key; the fields stay null until then, so get and injectMembers only work after linking.
 * getDependencies reports those bindings so the graph can check and link them. get builds the
 * object with the no-arg constructor and then runs the same field injection that injectMembers
 * performs on an existing instance.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A {@code Binding<ViewControllerFactory>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Requesting bindings for its injectable dependencies so that they can be resolved.
 * <li>Creating new ViewControllerFactory instances.
 * <li>Injecting the injectable fields of ViewControllerFactory.
 * </ul>
 * This class is public API for Dagger's generated code and should not be
 * referenced by application code.
 *
 */
public final class ViewControllerFactory$$InjectAdapter extends Binding<ViewControllerFactory>
        implements
        MembersInjector<ViewControllerFactory>,
        Provider<ViewControllerFactory> {

    private Binding<SignalFactory> _signalFactory;
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<SettingsService> _settingsService;

    public ViewControllerFactory$$InjectAdapter() {
        // The arguments are the provider key, the members-injection key, true to mark the binding
        // as a singleton, and the class that requires it.
        super("tv.telnotec.tim.banca.virtual.folioview.controller.ViewControllerFactory",
                "members/tv.telnotec.tim.banca.virtual.folioview.controller.ViewControllerFactory",
                true,
                ViewControllerFactory.class );
    }

    @Override
    public void attach(Linker linker) {
        // Each dependency is requested by its fully qualified key, naming ViewControllerFactory as
        // the class that requires it; the cast is unchecked because the linker returns an untyped
        // binding.
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.signal.SignalFactory",
                ViewControllerFactory.class );
        _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils",
                ViewControllerFactory.class );
        _settingsService = (Binding<SettingsService>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.configuration.SettingsService",
                ViewControllerFactory.class );
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings ) {
        // All three bindings are reported as members-injection dependencies rather than get
        // dependencies, because they are filled into fields after construction and not passed to
        // the constructor.
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_folioViewUtils);
        injectMembersBindings.add(_settingsService);
    }

    @Override
    public ViewControllerFactory get() {
        ViewControllerFactory ret = new ViewControllerFactory();
        injectMembers(ret);
        return ret;
    }

    @Override
    public void injectMembers(ViewControllerFactory instance) {
        // Each field takes whatever its linked binding's get returns, so scoping is decided by
        // those bindings and not here.
        instance._signalFactory = _signalFactory.get();
        instance._folioViewUtils = _folioViewUtils.get();
        instance._settingsService = _settingsService.get();
    }

}
