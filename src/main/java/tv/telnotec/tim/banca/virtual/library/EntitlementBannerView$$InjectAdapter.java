/*
 * Lets Dagger fill the WebViewUtils field of an EntitlementBannerView: attach resolves the
 * binding, getDependencies reports it, and injectMembers copies its value into the view.
 */
package tv.telnotec.tim.banca.virtual.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

/**
 * Provides Dagger a means of injecting the entitlement banner's dependencies
 * into {@link EntitlementBannerView}'s.
 */
public final class EntitlementBannerView$$InjectAdapter extends Binding<EntitlementBannerView>
    implements MembersInjector<EntitlementBannerView>
{
    private Binding<WebViewUtils> _webViewUtils;

    public EntitlementBannerView$$InjectAdapter()
    {
        // The null provide key means this binding only injects members of an existing view and
        // never constructs one; false marks it as not a singleton.
        super(null, "members/tv.telnotec.tim.banca.virtual.library.EntitlementBannerView", false, EntitlementBannerView.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker)
    {
        _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.web.WebViewUtils", EntitlementBannerView.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Listed as a members-injection dependency, not a constructor one, since the view is built
        // elsewhere and only has its field set here.
        injectMembersBindings.add(_webViewUtils);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(EntitlementBannerView object)
    {
        object._webViewUtils = _webViewUtils.get();
    }
}
