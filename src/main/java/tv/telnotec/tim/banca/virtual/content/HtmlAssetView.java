/*
 * Web view that shows one HTML asset as scalable content. The constructor checks the asset and its
 * size, points the base web view at the asset's URI, sets its display flags and creates a
 * lifecycle delegate that starts with this view as a visibility blocker. navToNamedAnchor jumps to
 * an anchor by setting the page hash through JavaScript on the UI thread. An optional analytics
 * tracker gets the content and view heights once, the first time both are positive during
 * invalidate. It also gets the vertical scroll offset on every scroll change, until it is
 * detached.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.analytics.AnalyticsFolioController;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.CalledFromWrongThreadException;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;
import tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView;

@SuppressLint("SetJavaScriptEnabled")
public class HtmlAssetView extends DpsAbstractWebView implements IScalableContent
{
    @Inject ContentLifecycleDelegateFactory _contentLifecycleDelegateFactory;
    @Inject NetworkUtils _networkUtils;
    @Inject ThreadUtils _threadUtils;

    private final LoadPriority.ContentType _contentType;
    private final Asset _asset;
    private AnalyticsFolioController _analyticsContentTracker;
    private boolean _shouldNotifyContentHeightChanges;

    public HtmlAssetView(
            final Context context,
            final Asset asset,
            final LoadPriority.ContentType contentType,
            final String namedAnchor,
            final boolean readingApiEnabled,
            final SignalFactory signalFactory,
            final ActivityLifecycleService activityLifecycleService) {
        super(context, "HTMLArticle", activityLifecycleService);
        if (asset == null) {
            throw new IllegalArgumentException("Asset is null");
        }
        else if (asset.size == null) {
            throw new IllegalArgumentException("Asset size is null");
        }
        _asset = asset;
        _contentType = contentType;
        _namedAnchor.set(namedAnchor);
        _uri = _asset.uri;
        _scaleContentToFit = true;
        _useTransparentBackground = false;
        _userInteractionEnabled = true;
        // Relies on the injected factory already being set when the constructor reaches this line.
        _lifecycleDelegate = _contentLifecycleDelegateFactory.createHtmlAssetLifecycleDelegate(
                this, _contentType, signalFactory);
        // The view starts hidden behind its own blocker, which stays until the delegate's
        // removeVisibilityBlocker is called with this view.
        _lifecycleDelegate.addVisibilityBlocker(this);
        setReadingApiEnabled(readingApiEnabled);
    }

    @Override
    public void setViewportWhenScaled(Rect parentWindowViewportRect, boolean force) {
    }

    /**
     * Only the UI thread may call this. Example: the anchor intro produces
     * window.location.hash="intro";. A null anchor is concatenated as the text null.
     */
    @SuppressLint("NewApi")
    public void navToNamedAnchor(String namedAnchor) {
        if (!_threadUtils.isMainThread()) {
            throw new CalledFromWrongThreadException("Must be called on main/ui thread");
        }
        // Escape the anchor so it stays inside the JavaScript string literal
        String escapedAnchor = namedAnchor == null ? null
                : namedAnchor.replace("\\", "\\\\").replace("\"", "\\\"");
        String jsString = "window.location.hash=\"" + escapedAnchor + "\";";
        // evaluateJavascript exists only from API 19, so older versions run the script as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT < 19) {
            loadUrl("javascript:" + jsString);
        } else {
            evaluateJavascript(jsString, null);
        }
    }

    /**
     * Passing true arms a one-time height report that invalidate consumes.
     */
    public void setAnalyticsContentTracker(AnalyticsFolioController tracker, boolean shouldNotifyContentHeightChanges) {
        _analyticsContentTracker = tracker;
        _shouldNotifyContentHeightChanges = shouldNotifyContentHeightChanges;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // Reports at most once per arming, and only when both heights are positive; a page that
        // has not been laid out yet gives 0. The flag is cleared before notifying. Example:
        // content 3000 and view 800 report (3000, 800), and later invalidations stay silent.
        if (_analyticsContentTracker != null && _shouldNotifyContentHeightChanges) {
            final int contentHeight = getContentHeight();
            final int viewHeight = getHeight();
            if (contentHeight > 0 && viewHeight > 0) {
                _shouldNotifyContentHeightChanges = false;
                _analyticsContentTracker.htmlContentHeightUpdated(contentHeight, viewHeight);
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (_analyticsContentTracker != null) {
            // t is the new vertical scroll offset.
            _analyticsContentTracker.markPageViewedForHtmlContent(t);
        }
    }

    /**
     * Clears the tracker and any armed height report, so no further analytics calls are made.
     */
    public void detachAnalyticsContentTracker() {
        _analyticsContentTracker = null;
        _shouldNotifyContentHeightChanges = false;
    }
}
