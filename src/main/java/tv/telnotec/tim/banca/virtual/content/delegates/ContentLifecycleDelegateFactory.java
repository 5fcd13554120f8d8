/*
 * Singleton factory that builds the two lifecycle delegate kinds, one for HTML asset views and one
 * for web overlay views. Each argument goes straight to the delegate's package-private
 * constructor, so code outside this package obtains these delegates only through this factory. It
 * keeps no state, and every call returns a new delegate.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.content.HtmlAssetView;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.content.overlays.web.WebOverlayView;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;

@Singleton
public class ContentLifecycleDelegateFactory {

    @Inject
    public ContentLifecycleDelegateFactory() {
    }

    public HtmlAssetLifecycleDelegate createHtmlAssetLifecycleDelegate(HtmlAssetView htmlAssetView,
                                                                       LoadPriority.ContentType type,
                                                                       SignalFactory signalFactory) {
        return new HtmlAssetLifecycleDelegate(htmlAssetView, type, signalFactory);
    }

    /**
     * The auto-start flag and delay, executor and activity lifecycle service are also handed to
     * the overlay delegate's superclass. The delegate itself keeps the flag and delay to decide
     * when to load.
     */
    public WebOverlayLifecycleDelegate createWebOverlayLifecycleDelegate(WebOverlayView webOverlayView,
                                                                         boolean shouldAutoStart,
                                                                         int autoStartDelay,
                                                                         Executor executor,
                                                                         ActivityLifecycleService activityLifecycleService,
                                                                         SignalFactory signalFactory) {
        return new WebOverlayLifecycleDelegate(webOverlayView, shouldAutoStart, autoStartDelay, executor,
                activityLifecycleService, signalFactory);
    }

}
