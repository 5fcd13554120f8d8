package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ScrollableFrameOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.view.ScrollView2D;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;

/**
 * A frame at the overlay's bounds that scrolls its child overlays over the overlay's scrollable
 * bounds, along the axes the overlay allows. The children are placed by their bounds relative to
 * the top left of the scrollable content, and follow the frame's lifecycle.
 */
public class ScrollableFrameOverlayView implements IOverlayView, ITrackableOverlay, IOverlayDataStore {
	@Inject OverlayFactory _overlayFactory;
	@Inject FolioViewUtils _folioViewUtils;
	@Inject ViewFactory _viewFactory;

	private final Article _article;
	private final ScrollableFrameOverlay _overlay;
	private final ScrollView2D _scrollView;
	private final OverlayTracker _tracker;
	private final ContentLifecycleDelegate _lifecycleDelegate;
	private final List<IContent> _children = new ArrayList<IContent>();
	private final Map<Overlay, Object> _childData = new HashMap<Overlay, Object>();

	public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay, Orientation orientation,
			SignalFactory signalFactory) {
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_article = article;
		_overlay = overlay;
		_tracker = new OverlayTracker(overlay, article, OverlayType.SCROLLABLE_FRAME);

		Rect frame = _folioViewUtils.getCurrentOverlayBounds(overlay, orientation);
		Rect scrollable = orientation == Orientation.PORTRAIT ? overlay.portraitScrollableBounds : overlay.landscapeScrollableBounds;
		if (scrollable == null) {
			scrollable = new Rect(0, 0, frame.width(), frame.height());
		}
		int contentWidth = overlay.allowHorizontalScroll ? scrollable.width() : frame.width();
		int contentHeight = overlay.allowVerticalScroll ? scrollable.height() : frame.height();

		_scrollView = _viewFactory.createScrollView(context);
		_scrollView.setDimensionsOfScrollableContent(ScrollView2D.SnappingType.NONE, frame.width(),
				(float) contentWidth / frame.width(), frame.height(), (float) contentHeight / frame.height());
		_scrollView.setScrollingEnabled(overlay.allowHorizontalScroll || overlay.allowVerticalScroll);
		_scrollView.setVerticalScrollBarEnabled(overlay.showScrollIndicators);
		_scrollView.setHorizontalScrollBarEnabled(overlay.showScrollIndicators);
		if (overlay.contentDescriptionForAutomation != null) {
			_scrollView.setContentDescription(overlay.contentDescriptionForAutomation);
		}

		List<Overlay> children = orientation == Orientation.PORTRAIT ? overlay.portraitChildren : overlay.landscapeChildren;
		for (Overlay child : children) {
			IOverlayView childView = _overlayFactory.contentForOverlay(context, article, child, this, orientation);
			Rect bounds = _folioViewUtils.getCurrentOverlayBounds(child, orientation);
			if (childView != null && bounds != null) {
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(bounds.width(), bounds.height());
				params.leftMargin = bounds.left;
				params.topMargin = bounds.top;
				_scrollView.addView(childView.getView(), params);
				if (childView instanceof ITrackableOverlay) {
					((ITrackableOverlay) childView).getTracker().setParent(_tracker);
				}
				_children.add(childView);
			}
		}

		_lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory) {
			@Override
			public void onInView() {
				super.onInView();
				_tracker.trackView();
				for (IContent child : _children) {
					child.getLifecycleDelegate().onInView();
				}
			}

			@Override
			public void onNear(int subPriority, WindowLocation location) {
				super.onNear(subPriority, location);
				for (IContent child : _children) {
					child.getLifecycleDelegate().onNear(subPriority, location);
				}
			}

			@Override
			public void onFar(int subPriority, WindowLocation location) {
				super.onFar(subPriority, location);
				for (IContent child : _children) {
					child.getLifecycleDelegate().onFar(subPriority, location);
				}
			}

			@Override
			public void onOutside() {
				super.onOutside();
				for (IContent child : _children) {
					child.getLifecycleDelegate().onOutside();
				}
			}

			@Override
			public void onExitFar() {
				for (IContent child : _children) {
					child.getLifecycleDelegate().onExitFar();
				}
				super.onExitFar();
			}

			@Override
			public void onFocus() {
				super.onFocus();
				for (IContent child : _children) {
					child.getLifecycleDelegate().onFocus();
				}
			}

			@Override
			public void onUnfocus() {
				super.onUnfocus();
				for (IContent child : _children) {
					child.getLifecycleDelegate().onUnfocus();
				}
			}

			@Override
			public IContentLifecycle.ReadyState getReadyState() {
				return IContentLifecycle.ReadyState.FULL;
			}
		};
	}

	@Override
	public View getView() {
		return _scrollView;
	}

	@Override
	public IContentLifecycle getLifecycleDelegate() {
		return _lifecycleDelegate;
	}

	@Override
	public boolean setLayerType(int layerType) {
		boolean set = false;
		for (IContent child : _children) {
			set |= child.setLayerType(layerType);
		}
		return set;
	}

	@Override
	public int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState) {
		int estimate = 0;
		for (IContent child : _children) {
			estimate += child.getMemoryEstimate(lifecycleState);
		}
		return estimate;
	}

	@Override
	public Overlay getData() {
		return _overlay;
	}

	@Override
	public Article getArticle() {
		return _article;
	}

	@Override
	public OverlayTracker getTracker() {
		return _tracker;
	}

	@Override
	public Object retrieveDataForOverlay(Overlay overlay) {
		return _childData.get(overlay);
	}

	@Override
	public void storeDataForOverlay(Overlay overlay, Object data) {
		_childData.put(overlay, data);
	}
}
