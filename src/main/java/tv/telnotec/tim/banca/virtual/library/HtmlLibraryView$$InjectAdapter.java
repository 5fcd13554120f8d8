/*
 * Lets Dagger fill the two injected fields of an existing HtmlLibraryView; attach must run first,
 * since getDependencies and injectMembers use the bindings it resolves.
 */
package tv.telnotec.tim.banca.virtual.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

/**
 * Provides Dagger a means of injecting the html library's dependencies
 * into {@link HtmlLibraryView}'s.
 */
public final class HtmlLibraryView$$InjectAdapter extends Binding<HtmlLibraryView>
    implements MembersInjector<HtmlLibraryView>
{
    private Binding<WebViewUtils> _webViewUtils;
    private Binding<ExternalIntentHandler> _externalIntentHandler;

    public HtmlLibraryView$$InjectAdapter()
    {
        // With no provide key this binding cannot construct the view, only inject into one; false
        // marks it as not a singleton.
        super(null, "members/tv.telnotec.tim.banca.virtual.library.HtmlLibraryView", false, HtmlLibraryView.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker)
    {
        _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.web.WebViewUtils", HtmlLibraryView.class);
        // Each requestBinding names the view class as the requester, which Dagger uses when
        // reporting a missing binding.
        _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler", HtmlLibraryView.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_webViewUtils);
        injectMembersBindings.add(_externalIntentHandler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(HtmlLibraryView object)
    {
        // Each get call asks the linked binding for an instance; whether it is shared depends on
        // that binding's own scope.
        object._webViewUtils = _webViewUtils.get();
    	object._externalIntentHandler = _externalIntentHandler.get();
    }
}
