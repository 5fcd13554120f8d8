/*
 * Supplies HtmlLibraryFragment instances to the Dagger 1 object graph and fills their three
 * injected fields. The Linker calls attach first to resolve one binding per field type, and
 * getDependencies then reports those bindings so the graph links them. Only after that may get or
 * injectMembers run, since both call get on the bindings and would throw NullPointerException if
 * attach had not set them. get builds a new fragment whose constructor already asks the
 * application graph to inject it, and then assigns the fields here as well.
 */
package tv.telnotec.tim.banca.virtual;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;

/**
 * This is a generated class from dagger
 */
public final class HtmlLibraryFragment$$InjectAdapter extends Binding<HtmlLibraryFragment> implements MembersInjector<HtmlLibraryFragment>, Provider<HtmlLibraryFragment> {

    private Binding<PreferencesService> _preferencesService;
    private Binding<SettingsService> _settingsService;
    private Binding<TrackerServiceUtils> _trackerServiceUtils;

    public HtmlLibraryFragment$$InjectAdapter() {
        // NOT_SINGLETON makes every get call build a new fragment; the second key, with the
        // members/ prefix, is the one used to request field injection alone.
        super("tv.telnotec.tim.banca.virtual.HtmlLibraryFragment", "members/tv.telnotec.tim.banca.virtual.HtmlLibraryFragment", NOT_SINGLETON, HtmlLibraryFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.PreferencesService", HtmlLibraryFragment.class);
        _settingsService = (Binding<SettingsService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.configuration.SettingsService", HtmlLibraryFragment.class);
        _trackerServiceUtils = (Binding<TrackerServiceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils", HtmlLibraryFragment.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
        // Listed only as members-injection dependencies, because the fragment receives them
        // through fields rather than constructor arguments.
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_trackerServiceUtils);
    }

    @Override
    public HtmlLibraryFragment get() {
        HtmlLibraryFragment result = new HtmlLibraryFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(HtmlLibraryFragment object) {
        object._preferencesService = _preferencesService.get();
        object._settingsService = _settingsService.get();
        object._trackerServiceUtils = _trackerServiceUtils.get();
    }

}
