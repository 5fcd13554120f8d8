package tv.telnotec.tim.banca.virtual.folioview.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.AnalyticsFolioController;
import tv.telnotec.tim.banca.virtual.content.ContentFactory;
import tv.telnotec.tim.banca.virtual.content.HtmlAssetView;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.content.OnImmediateScreenChangeListener;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayDataStore;
import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.OverlayFactory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Tile;
import tv.telnotec.tim.banca.virtual.folioview.view.ScrollView2D;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.ScrollPosition;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;

/**
 * Shows the content of one article whose manifest is read: a scroll view over its pages (the tiles
 * of the current orientation), each page's content and its overlays, all placed by their bounds in
 * the article's unscaled coordinates. A horizontal article snaps page by page; a vertical one
 * scrolls freely when smooth scrolling, else page by page.
 * <p/>
 * The folio controller hands it window locations: it keeps those that fall on its pages (around
 * the article's focus page), reserves their memory and gives each page's content the lifecycle
 * state of its location; pages that leave the window go OUTSIDE. The article's scroll position and
 * this view follow each other.
 */
public class ArticleContentViewController implements IOverlayDataStore, ScrollView2D.ScrollListener {
	@Inject ViewFactory _viewFactory;
	@Inject ContentFactory _contentFactory;
	@Inject OverlayFactory _overlayFactory;
	@Inject FolioViewUtils _folioViewUtils;
	@Inject MemoryManager _memoryManager;
	@Inject NavigationController _navController;
	@Inject AnalyticsFolioController _analyticsFolioController;

	private final Article _article;
	private final Context _context;
	private final Dimension _scaleHtmlArticlesToFillDimension;
	private final ScrollView2D _scrollView;
	private final Map<Overlay, Object> _overlayData = new HashMap<Overlay, Object>();

	private boolean _horizontal;
	private List<Tile> _tiles = new ArrayList<Tile>();
	/** The contents of each page: its tile content, if any, then its overlays. */
	private final List<List<IContent>> _pages = new ArrayList<List<IContent>>();
	private final int[] _pageAtLocation = new int[WindowLocation.values().length];
	private IContentLifecycle.LifecycleState[] _pageStates = new IContentLifecycle.LifecycleState[0];

	private boolean _enabled = false;
	private int _distanceFromFocusArticle;
	private int _focusedPage = -1;

	private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _articlePositionHandler = new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
		@Override
		public void onDispatch(ChangeSignalMessage<ScrollPosition> message) {
			// Changes this controller made while scrolling are already on screen.
			if (message.getSender() != ArticleContentViewController.this) {
				scrollToPage(message.getNewValue().getFocusIndex());
			}
		}
	};

	private final Signal.Handler<Article> _namedAnchorHandler = new Signal.Handler<Article>() {
		@Override
		public void onDispatch(Article article) {
			if (article == _article) {
				for (List<IContent> page : _pages) {
					for (IContent content : page) {
						if (content instanceof HtmlAssetView) {
							((HtmlAssetView) content).navToNamedAnchor(_article.getAndResetNamedAnchor());
							return;
						}
					}
				}
			}
		}
	};

	ArticleContentViewController(Article article, Context context, int distanceFromFocusArticle, boolean visibleToUser,
			float scale, Dimension scaleHtmlArticlesToFillDimension) {
		MainApplication.getApplication().getApplicationGraph().inject(this);

		_article = article;
		_context = context;
		_distanceFromFocusArticle = distanceFromFocusArticle;
		_scaleHtmlArticlesToFillDimension = scaleHtmlArticlesToFillDimension;

		_scrollView = _viewFactory.createScrollView(context);
		_scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_scrollView.setScalingEnabled(false);
		_scrollView.setDoubletapEnabled(false);
		_scrollView.setScalingFactor(scale, scale, null, true);
		_scrollView.addScrollListener(this);
		Arrays.fill(_pageAtLocation, -1);

		enableController();
		if (visibleToUser) {
			setImmediateVisibility(true);
		}
	}

	public View getView() {
		return _scrollView;
	}

	//region Content
	/**
	 * Rebuilds the pages after the article's manifest was read again.
	 */
	void updateContent() {
		if (_enabled) {
			clearContent();
			buildContent();
		}
	}

	void enableController() {
		if (!_enabled) {
			_enabled = true;
			_article.getScrollPositionChangedSignal().add(_articlePositionHandler);
			_navController.getNamedAnchorRequestedSignal().add(_namedAnchorHandler);
			buildContent();
		}
	}

	void removeContentAndDisableController() {
		if (_enabled) {
			_enabled = false;
			_article.getScrollPositionChangedSignal().remove(_articlePositionHandler);
			_navController.getNamedAnchorRequestedSignal().remove(_namedAnchorHandler);
			clearContent();
		}
	}

	private void buildContent() {
		_horizontal = _folioViewUtils.getCurrentArticleLayoutPolicy(_article) == LayoutType.HORIZONTAL;
		List<Tile> tiles = _folioViewUtils.getCurrentArticleTiles(_article);
		_tiles = tiles == null ? new ArrayList<Tile>() : tiles;
		Dimension page = pageDimension();
		int count = _tiles.size();

		if (_horizontal) {
			_scrollView.setDimensionsOfScrollableContent(ScrollView2D.SnappingType.HORIZONTAL_ONLY, page.width, Math.max(1, count), page.height, 1f);
		} else {
			int bottom = page.height;
			for (int i = 0; i < count; i++) {
				bottom = Math.max(bottom, pageBounds(i).bottom);
			}
			ScrollView2D.SnappingType snapping = _folioViewUtils.isCurrentArticleSmoothscrolling(_article)
					? ScrollView2D.SnappingType.NONE : ScrollView2D.SnappingType.VERTICAL_ONLY;
			_scrollView.setDimensionsOfScrollableContent(snapping, page.width, 1f, page.height, (float) bottom / page.height);
		}

		_pageStates = new IContentLifecycle.LifecycleState[count];
		for (int i = 0; i < count; i++) {
			Tile tile = _tiles.get(i);
			List<IContent> contents = new ArrayList<IContent>();
			IContent content = _contentFactory.contentForTile(_article, tile, _context);
			if (content != null) {
				addToScrollView(content, pageBounds(i));
				contents.add(content);
			}
			for (Overlay overlay : tile.overlays) {
				IOverlayView overlayView = _overlayFactory.contentForOverlay(_context, _article, overlay, this,
						_folioViewUtils.getArticleOrientation(_article));
				Rect bounds = _folioViewUtils.getCurrentOverlayBounds(overlay, _article);
				if (overlayView != null && bounds != null) {
					addToScrollView(overlayView, bounds);
					contents.add(overlayView);
				}
			}
			_pages.add(contents);
			_pageStates[i] = IContentLifecycle.LifecycleState.OUTSIDE;
		}
		scrollToPage(_article.getScrollPosition().getFocusIndex());
	}

	private void clearContent() {
		for (List<IContent> page : _pages) {
			for (IContent content : page) {
				content.getLifecycleDelegate().onExitFar();
				if (content instanceof HtmlAssetView) {
					((HtmlAssetView) content).detachAnalyticsContentTracker();
				}
			}
		}
		_pages.clear();
		_pageStates = new IContentLifecycle.LifecycleState[0];
		_focusedPage = -1;
		Arrays.fill(_pageAtLocation, -1);
		_scrollView.removeAllViews();
	}

	private void addToScrollView(IContent content, Rect bounds) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(bounds.width(), bounds.height());
		params.leftMargin = bounds.left;
		params.topMargin = bounds.top;
		_scrollView.addView(content.getView(), params);
	}

	/**
	 * One page of the article: the fill size when it is HTML and HTML articles fill the screen,
	 * else the article's size in the current orientation.
	 */
	private Dimension pageDimension() {
		return fillDimension() != null ? fillDimension() : _folioViewUtils.getCurrentArticleDimensions(_article);
	}

	/** The size HTML articles fill, when this article is one; else null. */
	private Dimension fillDimension() {
		return _folioViewUtils.isCurrentArticleHTML(_article) ? _scaleHtmlArticlesToFillDimension : null;
	}

	/**
	 * A page's place in the article: its tile's bounds, or page-sized slots side by side (or one
	 * under the other) when filling the screen.
	 */
	private Rect pageBounds(int index) {
		Dimension page = pageDimension();
		if (fillDimension() != null || _tiles.get(index).bounds == null) {
			return _horizontal ? new Rect(page.width * index, 0, page.width * (index + 1), page.height)
					: new Rect(0, page.height * index, page.width, page.height * (index + 1));
		}
		return _tiles.get(index).bounds;
	}

	private int clampPage(int page) {
		return Math.max(0, Math.min(page, _pages.size() - 1));
	}

	private void scrollToPage(int page) {
		if (!_pages.isEmpty()) {
			Rect bounds = pageBounds(clampPage(page));
			_scrollView.finishAnimation();
			_scrollView.scrollToScaledPosition(_horizontal ? bounds.left : 0, _horizontal ? 0 : bounds.top);
		}
	}
	//endregion

	//region Scrolling
	@Override
	public void onScrollChanged(View v, int x, int y, int oldX, int oldY) {
		if (_pages.isEmpty()) {
			return;
		}
		int first = _scrollView.getChunkIndex(_horizontal ? ScrollView2D.ViewportRegion.LEFT : ScrollView2D.ViewportRegion.TOP);
		int last = _scrollView.getChunkIndex(_horizontal ? ScrollView2D.ViewportRegion.RIGHT : ScrollView2D.ViewportRegion.BOTTOM);
		first = clampPage(first);
		last = clampPage(last);
		ScrollPosition current = _article.getScrollPosition();
		int focus = clampPage(current.getFocusIndex());
		// As for the folio: the focus moves only once both edges of the view are past it.
		if (first >= focus && last > focus) {
			focus = first;
		} else if (first < focus && last <= focus) {
			focus = last;
		}
		int offset = Math.round((_horizontal ? x : y) / _scrollView.getScale());
		boolean focusChanged = focus != current.getFocusIndex();
		_article.setScrollPosition(new ScrollPosition(offset, first, last, focus), this, false);
		if (focusChanged) {
			_memoryManager.onLifecycleWindowsInvalidated();
		}
	}
	//endregion

	//region Lifecycle windows
	void updateWindowSize(WindowSize windowSize) {
		Arrays.fill(_pageAtLocation, -1);
		WindowLocation center = windowSize.getCenterLocation();
		if (_pages.isEmpty() || center == null) {
			windowSize.setLocationsToDisabled();
			return;
		}
		int page = clampPage(_article.getScrollPosition().getFocusIndex());
		int[] range = new int[2];
		if (_horizontal) {
			windowSize.unconsumeAroundHorizontalSlice(range, page, 0, _pages.size() - 1);
		} else {
			windowSize.unconsumeAroundVerticalSlice(range, page, 0, _pages.size() - 1);
		}
		for (WindowLocation location : WindowLocation.values()) {
			if (windowSize.get(location)) {
				if (_horizontal) {
					_pageAtLocation[location.ordinal()] = page + location.getDistanceFromInView() - center.getDistanceFromInView();
				} else {
					_pageAtLocation[location.ordinal()] = center == WindowLocation.IN_VIEW ? page + location.getDistanceFromInView() : page;
				}
			}
		}
	}

	/**
	 * Pages that hold no location in the new pass leave the window.
	 */
	void onLifecycleUpdateStarting() {
		for (int page = 0; page < _pages.size(); page++) {
			boolean windowed = false;
			for (int located : _pageAtLocation) {
				windowed |= located == page;
			}
			if (!windowed && _pageStates[page] != IContentLifecycle.LifecycleState.OUTSIDE) {
				setPageLifecycle(page, null, IContentLifecycle.LifecycleState.OUTSIDE);
			}
		}
	}

	boolean addMemoryEstimate(WindowLocation location) {
		int page = _pageAtLocation[location.ordinal()];
		if (page < 0) {
			return true;
		}
		for (IContent content : _pages.get(page)) {
			if (!_memoryManager.addContent(content, location, location.getLifecycleState())) {
				return false;
			}
		}
		return true;
	}

	void setContentLifecycle(WindowLocation location, IContentLifecycle.LifecycleState state) {
		int page = _pageAtLocation[location.ordinal()];
		if (page >= 0) {
			setPageLifecycle(page, location, state);
		}
	}

	private void setPageLifecycle(int page, WindowLocation location, IContentLifecycle.LifecycleState state) {
		_pageStates[page] = state;
		for (IContent content : _pages.get(page)) {
			IContentLifecycle lifecycle = content.getLifecycleDelegate();
			switch (state) {
				case IN_VIEW:
					lifecycle.onInView();
					break;
				case NEAR:
					lifecycle.onNear(location.getSubPriorityWithinWindow(), location);
					break;
				case FAR:
					lifecycle.onFar(location.getSubPriorityWithinWindow(), location);
					break;
				case OUTSIDE:
					lifecycle.onOutside();
					break;
				default:
					lifecycle.onExitFar();
					break;
			}
		}
		updateFocus();
	}

	/**
	 * The page in view of the article being read is focused; any other page is not.
	 */
	private void updateFocus() {
		int focused = -1;
		if (_distanceFromFocusArticle == 0 && !_pages.isEmpty()) {
			int page = clampPage(_article.getScrollPosition().getFocusIndex());
			if (_pageStates[page] == IContentLifecycle.LifecycleState.IN_VIEW) {
				focused = page;
			}
		}
		if (focused != _focusedPage) {
			if (_focusedPage >= 0 && _focusedPage < _pages.size()) {
				for (IContent content : _pages.get(_focusedPage)) {
					content.getLifecycleDelegate().onUnfocus();
					if (content instanceof HtmlAssetView) {
						((HtmlAssetView) content).detachAnalyticsContentTracker();
					}
				}
			}
			_focusedPage = focused;
			if (focused >= 0) {
				for (IContent content : _pages.get(focused)) {
					content.getLifecycleDelegate().onFocus();
					if (content instanceof HtmlAssetView) {
						((HtmlAssetView) content).setAnalyticsContentTracker(_analyticsFolioController, true);
					}
				}
			}
		}
	}
	//endregion

	void setDistanceFromFocusArticle(int distanceFromFocusArticle, boolean visibleToUser) {
		_distanceFromFocusArticle = distanceFromFocusArticle;
		updateFocus();
	}

	/**
	 * Tells the contents of the pages on screen that they are on screen now, or no longer.
	 */
	void setImmediateVisibility(boolean visibleToUser) {
		if (_pages.isEmpty()) {
			return;
		}
		ScrollPosition position = _article.getScrollPosition();
		for (int page = clampPage(position.getFirstIndex()); page <= clampPage(position.getLastIndex()); page++) {
			for (IContent content : _pages.get(page)) {
				if (content instanceof OnImmediateScreenChangeListener) {
					if (visibleToUser) {
						((OnImmediateScreenChangeListener) content).onImmediateScreenEnter();
					} else {
						((OnImmediateScreenChangeListener) content).onImmediateScreenExit();
					}
				}
			}
		}
	}

	void setContentScaleToDefault() {
		_scrollView.setScaleToDefault();
	}

	//region IOverlayDataStore
	@Override
	public Object retrieveDataForOverlay(Overlay overlay) {
		return _overlayData.get(overlay);
	}

	@Override
	public void storeDataForOverlay(Overlay overlay, Object data) {
		_overlayData.put(overlay, data);
	}
	//endregion
}
