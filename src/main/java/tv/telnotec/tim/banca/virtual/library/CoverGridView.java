/*
 * A ListView that shows the library cover grid through CoverAdapter, picking the column count from
 * its measured width in dips and the device orientation. Construction injects dependencies, reads
 * the spacing and banner settings, and adds header rows: an optional entitlement banner, then a
 * spacer. A LibraryModel listener shows or hides the banner when isSignedIn changes.
 */
package tv.telnotec.tim.banca.virtual.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.AssetUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;

public class CoverGridView extends ListView {
    private CoverAdapter _adapter;

    private int _verticalSpacing = 0;
    private int _horizontalSpacing = 0;
    /**
     * Divides the horizontal physical dpi by the 160 dpi baseline. For example, an xdpi of 320
     * gives 2.0, so 1080 measured pixels become 540 dips.
     */
    private float _dpiMultiplier;
    @Inject
    DeviceUtils _deviceUtils;
    private Context _context;
    private AttributeSet _attrs;
    @Inject
    SettingsService _settingsService;

    /**
     * Boxed so that a missing setting can be null, which canShowEntitlementBanner treats like
     * false.
     */
    private Boolean _bannerAutoHide;

    private boolean _bannerAvailable = false;

    private EntitlementBannerView _entitlementBanner;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    AssetUtils _assetUtils;

    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                if (change.getPropertyName().equals("isSignedIn")) {
                    // When the banner isn't configured, both checks return false and nothing is
                    // posted. The posted toggle runs on the UI thread and decides from the
                    // visibility at that moment.
                    if (canShowEntitlementBanner() != isShowingEntitlementBanner()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (isShowingEntitlementBanner())
                                    _entitlementBanner.setVisibility(GONE);
                                else
                                    _entitlementBanner.setVisibility(VISIBLE);
                            }
                        });
                    }
                }
            }
        }
    };

    public CoverGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);

        // Injection comes first because processAttributes reads _settingsService and _assetUtils,
        // and its banner checks read _libraryModel.
        _context = context;
        _attrs = attrs;

        processAttributes();

        this._dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    public CoverGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);

        _context = context;
        _attrs = attrs;

        processAttributes();

        this._dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    private void processAttributes() {
        _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");

        _bannerAvailable = _assetUtils.evaluateBannerAvailability();

        TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
        // Spacing must be read before addHeaders, because the spacer takes its height from
        // _verticalSpacing. Indices 0 and 1 are positions in the CoverGridView styleable, and both
        // default to 0 px.
        _horizontalSpacing = a.getDimensionPixelOffset(0, 0);
        _verticalSpacing = a.getDimensionPixelOffset(1, 0);

        addHeaders();

        a.recycle();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter other than a CoverAdapter is dropped without calling super, so the list
        // keeps its previous adapter. Spacing is handed over before the adapter is attached.
        if(adapter instanceof CoverAdapter) {
            CoverAdapter coverAdapter = (CoverAdapter)adapter;
            coverAdapter.setSpacing(_horizontalSpacing, _verticalSpacing);
            super.setAdapter(adapter);
            _adapter = coverAdapter;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(_adapter == null) return;

        // Convert measured width to dips
        int measuredWidth = this.getMeasuredWidth();
        float dips = measuredWidth / _dpiMultiplier;

        // In portrait, widths under 300 dips give one column, under 512 two, under 1024 three, and
        // anything wider four. For example, 540 dips gives three columns in portrait, while in
        // landscape it falls in the 500–700 band and gives four.
        if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT) {
            if (dips < 300) {
                _adapter.setNumColumns(1);
            } else if (dips < 512) {
                _adapter.setNumColumns(2);
            } else if (dips < 1024) {
                _adapter.setNumColumns(3);
            } else {
                _adapter.setNumColumns(4);
            }

        } else  // landscape
        {
            if (dips < 400) {
                _adapter.setNumColumns(2);
            } else if (dips < 500) {
                _adapter.setNumColumns(3);
            } else if (dips < 700) {
                _adapter.setNumColumns(4);
            } else if (dips < 1024) {
                _adapter.setNumColumns(5);
            } else {
                _adapter.setNumColumns(6);
            }
        }
    }

    private void addHeaders() {
        addEntitlementBanner();

        // place a spacer between the banner and content
        View topBarSpace = new View(this.getContext());
        // The spacer fills the parent's width and is _verticalSpacing pixels tall.
        topBarSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _verticalSpacing));
        addHeaderView(topBarSpace);
    }

    private void addEntitlementBanner() {
        if (entitlementBannerConfigured()) {

            LayoutInflater layoutInflater
                    = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View entitlementBannerLayout = layoutInflater.inflate(2130903058, null);

            _entitlementBanner = (EntitlementBannerView) entitlementBannerLayout.findViewById(R.id.entitlement_banner);
            // The banner is added hidden and shown only if the current sign-in state allows it.
            // The header row therefore exists in both cases, and the change handler can toggle it
            // later.
            _entitlementBanner.setVisibility(GONE);

            addHeaderView(entitlementBannerLayout);

            if (canShowEntitlementBanner()) {
                _entitlementBanner.setVisibility(VISIBLE);
            }
        }
    }

    private boolean canShowEntitlementBanner() {
        // True when configured unless the user is signed in with auto-hide true. A signed-in user
        // with AutoHideEntitlementBanner true hides it, while a null setting keeps it shown.
        return entitlementBannerConfigured() && (
                !_libraryModel.isSignedIn() || _bannerAutoHide == null || !_bannerAutoHide);
    }

    private boolean entitlementBannerConfigured() {
        // _bannerAvailable is evaluated once at construction, while the content-viewer check runs
        // on every call.
        return _bannerAvailable && !_settingsService.isAdobeContentViewer();
    }

    private boolean isShowingEntitlementBanner() {
        return entitlementBannerConfigured() && _entitlementBanner.getVisibility() != GONE;
    }
}
