package tv.telnotec.tim.banca.virtual.folioview.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.analytics.AnalyticsFolioController;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.folioview.toc.TocListView;
import tv.telnotec.tim.banca.virtual.folioview.view.FolioDrawerLayout;
import tv.telnotec.tim.banca.virtual.folioview.view.FolioView;
import tv.telnotec.tim.banca.virtual.folioview.view.ScrollView2D;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.ScrollPosition;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingArrayList;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.CollectionUtils;
import tv.telnotec.tim.banca.virtual.utils.DpsIterator;
import tv.telnotec.tim.banca.virtual.utils.concurrent.CalledFromWrongThreadException;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;

/**
 * Owns the folio's view tree and article controllers, turns scroll changes into a folio scroll
 * position, and hands each article its lifecycle windows and memory estimates. Listens to its own
 * scroll view, so scroll position changes it sends itself carry it as sender.
 */
public class FolioViewController implements ScrollView2D.ScrollListener {
	private static final int WINDOW_LOCATION_LENGTH = WindowLocation.values().length;

	//region Injected Dependencies
	@Inject ViewFactory _viewFactory;
	@Inject ViewControllerFactory _controllerFactory;
	@Inject FolioViewUtils _folioViewUtils;
	@Inject SettingsService _settingsService;
	@Inject NavigationController _navController;
	@Inject AnalyticsFolioController _analyticsFolioController;
	@Inject ActivityLifecycleService _activityLifecycleService;
	@Inject MemoryManager _memoryManager;
	@Inject ThreadUtils _threadUtils;
	@Inject FolioViewModel _folioViewModel;
	@Inject MediaPlaybackManager _mediaManager;
	//endregion

	//region Fields
	private Folio _folio = null;
	private final boolean _scaleHtmlArticlesToFill;

	private final SparseArray<ArticleViewController> _loadedArticleControllers;
	private final SparseArray<ArticleViewController> _unloadedArticleControllers;

	private HashSet<Integer> _lastVisibleWindowSet = new HashSet<Integer>();

	private Context _context = null;
	private final FolioDrawerLayout _drawerLayout;
	private final TocListView _tocView;
	private final FolioView _folioView;
	private ScrollView2D _scrollView = null;
	private float _folioScale = 1f;

	/**
	 * True if a lifecycle window update was requested while a memory pass was already active.
	 */
	private boolean _needsLifecycleWindowUpdate = false;

	//region Activity Lifecycle Variables
	private boolean _activityPaused = false;
	private ChangeSignalMessage<ScrollPosition> _scrollChangeWhilePaused = null;
	//endregion

	//region MemoryManager Variables
	/**
	 * Used (temporarily) as a mapping of where to put the memory estimate for an article when calculating
	 * lifecycle states.
	 * <p/>
	 * Only one controller may be in a single slot, but a controller can occupy multiple slots.
	 *
	 * @see #updateContentLifecycleWindows
	 */
	private final ArticleViewController[] _controllerAtWindowLocation = new ArticleViewController[FolioViewController.WINDOW_LOCATION_LENGTH];

	/**
	 * The window locations that are still available for assignment to controllers. Used when
	 * calculating lifecycles.
	 *
	 * @see #updateContentLifecycleWindows(tv.telnotec.tim.banca.virtual.model.ScrollPosition)
	 */
	private final WindowSize _remainingWindowSize = new WindowSize();
	//endregion

	private Dimension _scaleHtmlArticlesToFillDimension;
	//endregion

	//region Signal Handlers
	private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _positionChangedHandler = new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
		@Override
		public void onDispatch(ChangeSignalMessage<ScrollPosition> message) {
			handleScrollPositionChange(message);
		}
	};

	private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>() {
		@Override
		public void onDispatch(Activity activity) {
			if (activity instanceof FolioActivity && _folio != null) {
				_activityPaused = true;
			}
		}
	};

	private final Signal.Handler<Activity> _activityPostResumeHandler = new Signal.Handler<Activity>() {
		@Override
		public void onDispatch(Activity activity) {
			if (activity instanceof FolioActivity && _folio != null) {
				_activityPaused = false;
				if (_scrollChangeWhilePaused != null) {
					handleScrollPositionChange(_scrollChangeWhilePaused);
					_scrollChangeWhilePaused = null;
				}
			}
		}
	};

	private final Signal.Handler<Activity> _activityDestroyedHandler = new Signal.Handler<Activity>() {
		@Override
		public void onDispatch(Activity activity) {
			if (activity instanceof FolioActivity) {
				_activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
				_activityLifecycleService.getActivityDestroyedSignal().remove(_activityDestroyedHandler);
				_activityLifecycleService.getActivityPostResumedSignal().remove(_activityPostResumeHandler);

				_memoryManager.getInvalidateReservedMemorySignal().remove(_updateContentLifecycleHandler);
			}
		}
	};

	private final Signal.Handler<Void> _updateContentLifecycleHandler = new Signal.Handler<Void>() {
		@Override
		public void onDispatch(Void msg) {
			updateContentLifecycleWindows(_folio.getScrollPosition());
		}
	};
	//endregion

	FolioViewController(Folio folio, Context context) {
		if (folio == null) {
			throw new IllegalArgumentException("Folio must not be null.");
		}

		if (context == null) {
			throw new IllegalArgumentException("Context must not be null.");
		}

	 	MainApplication.getApplication().getApplicationGraph().inject(this);

		_context = context;

		_folio = folio;
		_scaleHtmlArticlesToFill = getScaleHtmlArticlesToFill();
		_loadedArticleControllers = new SparseArray<ArticleViewController>();
		_unloadedArticleControllers = new SparseArray<ArticleViewController>();
		_drawerLayout = _viewFactory.createFolioView(_context);
		_tocView = (TocListView) _drawerLayout.findViewById(R.id.toc_list_view);
		
		_folioView = (FolioView) _drawerLayout.findViewById(R.id.folio_view);

		_folioView.setOnSizeChangedListener(new FolioView.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int width, int height) {
				initializeViews(width, height);
			}
		});

		_folio.getScrollPositionChangedSignal().add(_positionChangedHandler);
	}

	private void initializeViews(int width, int height) {
		// Builds the views only on the first size change. A later size change, such as rotation,
		// is logged and ignored, so the layout keeps its first dimensions.
		if (_scrollView == null) {
			
			// Initialize folio scroll view
			_scrollView = _viewFactory.createScrollView(_context);
			_scrollView.addScrollListener(this);
			_scrollView.setHorizontalOverscrollType(ScrollView2D.OverscrollType.NONE);
			_scrollView.setScalingEnabled(false);
			_scrollView.setDoubletapEnabled(false);

			_folioView.addView(_scrollView, 0);
			layoutFolioScrollView(width, height);
			// Set the scroll position to the current scroll position of the folio
			if (_folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {

				// For left binding we set current position to 1st article, otherwise set to last
				if (!_folio.isRightBinding()) {
					_navController.setFolioPosition(_folio.getArticles().get(0));
				} else {
					Article position = _folio.getArticles().get(_folio.getArticles().size() - 1);
					_navController.setFolioPosition(position);
				}
			} else {
				scrollToCurrentPosition();
			}

			//Set up handlers for activity lifecycle.
			_activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
			_activityLifecycleService.getActivityDestroyedSignal().add(_activityDestroyedHandler);
			_activityLifecycleService.getActivityPostResumedSignal().add(_activityPostResumeHandler);

			//Initialize memory manager
			_memoryManager.getInvalidateReservedMemorySignal().add(_updateContentLifecycleHandler);
			_memoryManager.onLifecycleWindowsInvalidated();

		} else {
			DpsLog.d(DpsLogCategory.FOLIO_CONTROLLER, "Rotation yuck: Reinitializing FolioViewController. This isn't officially supported and may cause problems.");
		}
	}

	//region Handle Scroll Position Updating Related Code
	private void handleScrollPositionChange(ChangeSignalMessage<ScrollPosition> changeSignalMessage) {
		// Only the latest change is kept while paused; the post-resume handler replays it. Its old
		// value is the one from that latest change, not from the position before the pause.
		if (_activityPaused) {
			_scrollChangeWhilePaused = changeSignalMessage;
		} else {
			ScrollPosition oldPosition = changeSignalMessage.getOldValue();
			ScrollPosition newPosition = changeSignalMessage.getNewValue();
			// Visibility is recomputed only when the first or last visible index changes.
			if (oldPosition.getFirstIndex() != newPosition.getFirstIndex() ||
					oldPosition.getLastIndex() != newPosition.getLastIndex()) {
				handleImmediateVisibilityChange(newPosition);
			}

			// A focus change invalidates the lifecycle windows; the memory manager then signals
			// _updateContentLifecycleHandler.
			if (oldPosition.getFocusIndex() != newPosition.getFocusIndex()) {
				_mediaManager.onFocusArticleChanged();

				_memoryManager.onLifecycleWindowsInvalidated();
			}

			// Changes made elsewhere, for example by navigation, scroll the view to match. Changes
			// this controller sent from onScrollChanged are skipped so the view is not moved
			// against the user's own scroll.
			if (changeSignalMessage.getSender() != this) {
				_scrollView.finishAnimation();
				scrollToCurrentPosition();
			}
		}
	}

	/**
	 * Scales the folio to the available space and sets up the scrollable content dimensions
	 * for all articles.
	 *
	 * @param availableFolioWidth  Available screen real estate
	 * @param availableFolioHeight Available screen real estate
	 */
	private void layoutFolioScrollView(int availableFolioWidth, int availableFolioHeight) {
		Dimension folioDimensions;
		// In fill mode the stored dimension must be set before getArticleController runs, because
		// new controllers and their layout params read it.
		if (_scaleHtmlArticlesToFill) {
			// When scaling HTML articles to fill, the size is the width by height of the available folio real estate.
			_scaleHtmlArticlesToFillDimension = new Dimension(availableFolioWidth, availableFolioHeight);
			folioDimensions = _scaleHtmlArticlesToFillDimension;
			_folio.setScaleHtmlArticlesToFillDimension(_scaleHtmlArticlesToFillDimension);
		} else {
			// Otherwise use the current folio dimensions.
			folioDimensions = _folioViewUtils.getCurrentFolioDimensions(_folio);
		}

		int folioWidth = folioDimensions.width;
		int folioHeight = folioDimensions.height;
		float scaleUpFoliosMaximum = this.getScaleUpFoliosMaximum();
		float widthScale = (float) availableFolioWidth / (float) folioDimensions.width;
		float heightScale = (float) availableFolioHeight / (float) folioDimensions.height;
		_folioScale = 1f;
		if (!_scaleHtmlArticlesToFill) {
			// Fits the folio inside the space, with upscaling capped by the setting. For example,
			// a 1024x768 folio in 2048x1400 gives min(2.0, 1.82, max) = 1.82 when the cap is 2.
			_folioScale = Math.min(Math.min(widthScale, heightScale), scaleUpFoliosMaximum);
		} else {
			_folioScale = 1f;
		}
		_folioViewModel.setCurrentFolioAnchorScale(_folioScale);
		int scaledFolioWidth = Math.round(_folioScale * (float) folioDimensions.width);
		int scaledFolioHeight = Math.round(_folioScale * (float) folioDimensions.height);
		_scrollView.setScalingFactor(_folioScale, _folioScale, new Rect(0, 0, scaledFolioWidth, scaledFolioHeight), true);

		// Compute the resulting folio layout dimensions
		FrameLayout.LayoutParams folioParams = new FrameLayout.LayoutParams(
				scaledFolioWidth,
				scaledFolioHeight,
				Gravity.CENTER
		);
		_scrollView.setLayoutParams(folioParams);

		// Compute dimensions for the contained articles
		int articlesCount = _folio.getArticles().size();
		// One snapping chunk per article, each as wide as the unscaled folio.
		_scrollView.setDimensionsOfScrollableContent(
				ScrollView2D.SnappingType.HORIZONTAL_ONLY,
				folioWidth,
				articlesCount,
				folioHeight,
				1.0f
		);
	}

	private boolean getScaleHtmlArticlesToFill() {
		Boolean scaleHtmlArticlesToFill = _settingsService.getBoolean("ScaleHtmlArticlesToFill");
		return scaleHtmlArticlesToFill != null && scaleHtmlArticlesToFill.booleanValue();
	}

	private float getScaleUpFoliosMaximum() {
		// A missing setting means no upscaling. Values below 1 are raised to 1, so this never
		// shrinks the fit scale.
		Float scaleUpFoliosMaximum = _settingsService.getFloat("ScaleUpFoliosMaximum");
		if (scaleUpFoliosMaximum == null) {
			scaleUpFoliosMaximum = 1.0f;
		}
		return Math.max(scaleUpFoliosMaximum.floatValue(), 1.0f);
	}
	//endregion

	//region Handling Lifecycle Controllers
	/**
	 * Iterates over all visible or almost visible articles and attempts to assign them lifecycle windows.
	 * <p/>
	 * Window locations whose memory estimate cannot be fulfilled are assigned the FAR lifecycle state.
	 * <p/>
	 * If a memory manager pass is already active, this method only sets a flag that the updating
	 * needs to be done again. When the current pass has ended, this method is called again to
	 * perform the new content lifecycle updates.
	 * <p/>
	 * NOTE: This method must only be called from the UI Thread. _controllerAtWindowLocation is
	 * used here and needs to be handled by a single thread.
	 */
	private void updateContentLifecycleWindows(ScrollPosition currentPosition) {
		// Throws instead of posting to the main thread, because _controllerAtWindowLocation and
		// _remainingWindowSize are shared scratch state that a second thread would corrupt
		// mid-pass.
		if (!_threadUtils.isMainThread()) {
			throw new CalledFromWrongThreadException("Must update content windows on the ui thread");
		}

		// Re-entrancy guard: a call made while a pass is running, including one from inside this
		// pass, only sets _needsLifecycleWindowUpdate, and the update is rerun once the pass ends.
		if (!_memoryManager.isMemoryPassActive()) {
			_memoryManager.startMemoryPass();
			//Initialize memory estimates to default values.
			_remainingWindowSize.setLocationsToInitialValues();

			//Initialize content windows to null
			for (int i = 0; i < _controllerAtWindowLocation.length; i++) {
				_controllerAtWindowLocation[i] = null;
			}

			//Initialize windowSet and controllersToDisable, which will hold all currently loaded article controllers
			Set<ArticleViewController> controllersToDisable = CollectionUtils.sparseArrayToSet(_loadedArticleControllers);
			Set<ArticleViewController> windowedControllers = new HashSet<ArticleViewController>();

			//loop through the article list, and find which controllers should be visible.
			SignalingArrayList<Article> articles = _folio.getArticles();
			int focusIndex = currentPosition.getFocusIndex();

			//Track the outermost left and right item indexes reached so far, starting at the focus index.
			//Required to keep track of the boundary indexes, used below when deciding if we should continue querying for remaining windows.
			int firstLeftItemIndex = focusIndex;
			int firstRightItemIndex = focusIndex;

			// Walks outward from the focus article, taking the higher-index neighbour first at
			// each step, so nearer articles claim windows before farther ones.
			DpsIterator<Article> articleIterator = new DpsIterator<Article>(articles, focusIndex,
					DpsIterator.TraversalType.OUTWARD_HIGH_INDEX_FIRST, false);

			while (articleIterator.hasNext()) {
				int itemIndex = articleIterator.getIndexOfNextItem();

				//Track the first left or right item indexes as we iterate through them.
				if (itemIndex > focusIndex) {
					firstRightItemIndex = itemIndex;
				} else if (itemIndex < focusIndex) {
					firstLeftItemIndex = itemIndex;
				}

				Article article = articleIterator.next();

				//If memory is all allocated for that side, then don't bother checking any further.
				if ((itemIndex > focusIndex && !_remainingWindowSize.containsEnabledRightSideWindowLocation()) ||
						(itemIndex < focusIndex && !_remainingWindowSize.containsEnabledLeftSideWindowLocation())) {
					continue;
				}

				// Get the distance this article is currently from the focus article
				// Binding type affects the computation for left binding vs. right binding
				int distanceFromFocus = 0;
				// For right binding the distance is measured from the mirrored index. For example,
				// with 5 articles, focus 1 and article index 3: 5 - 3 - 1 - 1 = 0.
				if (_folio.isRightBinding()) {
					distanceFromFocus = (articles.size()) - article.getIndex() - 1 - focusIndex;
				} else {
					distanceFromFocus = article.getIndex() - focusIndex;
				}

				//Get controller for current index.
				ArticleViewController currController = getArticleController(
						article, itemIndex, distanceFromFocus, distanceFromFocus == 0);

				//We reenabled this controller, so it should be removed from the list of controllers we need to close.
				controllersToDisable.remove(currController);

				//Initialize WindowLocation Set
				WindowSize newWindowLocations = currController.getWindowSize();

				// Only the focus article may take both sides and the centre, and its centre is
				// forced to IN_VIEW. Neighbours may take only free locations on their own side.
				if (itemIndex == focusIndex) {
					// The focus article may take any remaining location, with its center location in view.
					newWindowLocations.copyEnabledWindowLocations(_remainingWindowSize);
					newWindowLocations.setCenterLocation(WindowLocation.IN_VIEW);
				}
				//Different conditions for articles below/above the focus index. (If they are on the left or right side of current article in folio).
				else if (itemIndex > focusIndex) {
					newWindowLocations.copyEnabledRightWindowLocations(_remainingWindowSize);
				} else {
					newWindowLocations.copyEnabledLeftWindowLocations(_remainingWindowSize);
				}

				//Update controller with new window locations.
				currController.updateWindowSize(newWindowLocations);

				// Disable the WindowLocations the controller now holds.
				_remainingWindowSize.disableFrom(newWindowLocations);


				for (WindowLocation windowLocation : WindowLocation.values()) {
					if (newWindowLocations.get(windowLocation)) {
						int locationValue = windowLocation.ordinal();
						// Make sure we don't overwrite an existing article controller.
						if (_controllerAtWindowLocation[locationValue] == null) {
							_controllerAtWindowLocation[locationValue] = currController;
							windowedControllers.add(currController);
						} else {
							throw new IllegalStateException("Article controller was not null at location " + windowLocation);
						}
					}
				}

				//Check if we have assigned everything to locations.
				//We need to verify that both sides are checked, because some articles can have two lifecycle windows
				//around them.
				if ((itemIndex == focusIndex && !_remainingWindowSize.containsEnabledWindowLocation()) ||
						(itemIndex > focusIndex && !_remainingWindowSize.containsEnabledRightSideWindowLocation()) && !(firstLeftItemIndex > 0 && _remainingWindowSize.containsEnabledLeftSideWindowLocation())) {
					//No locations remaining, break out of loop
					break;
				} else if ((itemIndex < focusIndex) && !_remainingWindowSize.containsEnabledLeftSideWindowLocation() &&
						!(firstRightItemIndex < articles.size() - 1 && _remainingWindowSize.containsEnabledRightSideWindowLocation())) {
					break;
				}
			}

			//Call the controllers who need closing, and remove them from the loadedControllers list.
			for (ArticleViewController controllerToClose : controllersToDisable) {
				disableArticleController(controllerToClose);
			}

			for (ArticleViewController windowedController : windowedControllers) {
				windowedController.onLifecycleUpdateStarting();
			}


			// This distance is the plain index difference with no right-binding mirroring, unlike
			// the one passed to getArticleController above.
			for (ArticleViewController windowedController : windowedControllers) {
				int distanceFromFocus = windowedController.getIndex() - focusIndex;
				windowedController.setDistanceFromFocusArticle(distanceFromFocus, distanceFromFocus == 0);
				if (distanceFromFocus != 0) {
					windowedController.setArticleScaleToDefault();
				}
			}

			int locationIndex;
			// Estimates are added in WindowLocation order. At the first location whose estimate
			// does not fit, the loop stops, and locationIndex marks where FAR begins.
			for (locationIndex = 0; locationIndex < WINDOW_LOCATION_LENGTH; locationIndex++) {
				ArticleViewController controller = _controllerAtWindowLocation[locationIndex];

				if (controller != null && !controller.addMemoryEstimate(WindowLocation.values()[locationIndex])) {
					DpsLog.w(DpsLogCategory.MEMORY,
							"Unable to fit all content within the memory estimates. " +
									"Setting FAR on all remaining content starting with window location %s",
							WindowLocation.values()[locationIndex]);
					break;
				}
			}
			// From the first unfitted location onward, every occupied location is set to FAR, even
			// if later estimates might have fitted.
			for (int farIndex = locationIndex; farIndex < _controllerAtWindowLocation.length; farIndex++) {
				ArticleViewController controller = _controllerAtWindowLocation[farIndex];
				if (controller != null) {
					controller.setContentLifecycle(WindowLocation.values()[farIndex], IContentLifecycle.LifecycleState.FAR);
				}
			}

			//Now that we've set 'far' for all windows that were not fulfilled, set the
			//lifecycle state for all others according to the window that was fulfilled
			for (int windowLocIx = 0; windowLocIx < locationIndex; windowLocIx++) {
				ArticleViewController controller = _controllerAtWindowLocation[windowLocIx];
				if (controller != null) {
					WindowLocation loc = WindowLocation.values()[windowLocIx];
					controller.setContentLifecycle(loc, loc.getLifecycleState());
				}
			}

			// The pass must end before the recursive call below, or that call would only set the
			// flag again and no rerun would happen.
			_memoryManager.endMemoryPass();

			// Reruns with the folio's current position rather than the argument, since the
			// position may have moved during the pass.
			if (_needsLifecycleWindowUpdate) {
				_needsLifecycleWindowUpdate = false;
				DpsLog.d(DpsLogCategory.FOLIO_CONTROLLER, "Lifecycle windows changed during current lifecycle window update. Changing windows again.");
				//Fire off updateContentLifecycleWindows again, with the current scroll position.
				updateContentLifecycleWindows(_folio.getScrollPosition());
			}
		} else {
			// Picked up at the end of the active pass above.
			_needsLifecycleWindowUpdate = true;
		}
	}
	//endregion

	private void handleImmediateVisibilityChange(ScrollPosition currentPosition) {
		// Swaps in a fresh set. After the loop, the old set holds only indexes that are no longer
		// visible.
		Set<Integer> oldVisibilitySet = _lastVisibleWindowSet;
		_lastVisibleWindowSet = new HashSet<Integer>();

		for (int newVisibleIndex = currentPosition.getFirstIndex(); newVisibleIndex <= currentPosition.getLastIndex(); newVisibleIndex++) {
			Article newVisibleArticle = _folio.getArticles().get(newVisibleIndex);

			//Get controller at visible articleIndex.
			ArticleViewController newVisibleController = getArticleController(newVisibleArticle,
					newVisibleIndex,
					newVisibleIndex - currentPosition.getFocusIndex(), true);
			newVisibleController.setImmediateVisibility(true);

			oldVisibilitySet.remove(newVisibleIndex);
			_lastVisibleWindowSet.add(newVisibleIndex);
		}

		//Set all remaining articles that should no longer be seen to immediateVisibility false;
		for (Integer unseenIndex : oldVisibilitySet) {
			// An index may have been unloaded since; those controllers are skipped.
			ArticleViewController unseenController = _loadedArticleControllers.get(unseenIndex);

			if (unseenController != null) {
				unseenController.setImmediateVisibility(false);
			}

		}
	}

	// ScrollView2D.ScrollListener
	@Override
	public void onScrollChanged(View v, int x, int y, int oldX, int oldY) {
		int leftIndex = _scrollView.getChunkIndex(ScrollView2D.ViewportRegion.LEFT);
		int rightIndex = _scrollView.getChunkIndex(ScrollView2D.ViewportRegion.RIGHT);

		// Compute a folio-wide focus index
		int focusIndex = _folio.getScrollPosition().getFocusIndex();
		// The focus moves only when both viewport edges are on the same side of it. When the
		// viewport straddles the focus article, the focus stays. For example, with focus 2, left 3
		// and right 3, it becomes 3; with left 1 and right 2, it becomes 2.
		if (leftIndex >= focusIndex && rightIndex > focusIndex) {
			focusIndex = leftIndex;
		} else if (leftIndex < focusIndex && rightIndex <= focusIndex) {
			focusIndex = rightIndex;
		}

		ScrollPosition newScrollPosition = new ScrollPosition(
				x,
				leftIndex,
				rightIndex,
				focusIndex
		);

		// This controller is passed as sender so handleScrollPositionChange knows not to scroll
		// the view back.
		_folio.setScrollPosition(newScrollPosition, this, false);
	}

	public View getView() {
		return _drawerLayout;
	}

	public void onDestroy() {
		if (_folio != null) {
			_folio.getScrollPositionChangedSignal().remove(_positionChangedHandler);
			_folio = null;
		}

		if (_tocView != null) {
			_tocView.onDestroy();
		}

		//<NOTE>
		//We are cloning the _loadedArticleControllers because disableArticleController will
		//manipulate it.
		//</NOTE>
		SparseArray<ArticleViewController> loadedArticleControllers = _loadedArticleControllers.clone();

		// Uses the clone because disableArticleController removes entries from
		// _loadedArticleControllers while iterating.
		for (int i = 0; i < loadedArticleControllers.size(); i++) {
			disableArticleController(loadedArticleControllers.valueAt(i));
		}
		loadedArticleControllers.clear();

		_analyticsFolioController.notifyOfRemovingFolio();
	}

	/**
	 * Removes the content of the controller, disables it and moves it from the loaded list
	 * to the unloaded list.
	 * It is assumed that the passed in controller is in the loaded list.
	 */
	private void disableArticleController(ArticleViewController controllerToDisable) {
		// Content is removed before the bookkeeping checks, so even when a check throws, the
		// controller has already been disabled.
		controllerToDisable.removeContentAndDisableController();

		int index = controllerToDisable.getIndex();

		//Verify that the article is currently in the loadedArticles.
		if (_loadedArticleControllers.get(index) == null) {
			throw new IllegalStateException("Cannot remove article at index " + index + ". Controller not found.");
		} else {
			_loadedArticleControllers.remove(index);
		}

		//Add controller to unloaded controllers list.
		if (_unloadedArticleControllers.get(index) != null) {
			throw new IllegalStateException("We already created a controller for article with index " + index);
		} else {
			_unloadedArticleControllers.put(index, controllerToDisable);
		}
	}

	/**
	 * Returns the loaded controller for the given position, re-enables an unloaded one, or
	 * creates a new one.
	 * <p/>
	 * A newly created controller's view is automatically added to the folio scroll view.
	 */
	private ArticleViewController getArticleController(Article article, int position, int distanceFromFocusArticle, boolean isFocusArticle) {
		ArticleViewController controller = _loadedArticleControllers.get(position);
		if (controller == null) {
			controller = _unloadedArticleControllers.get(position);
			if (controller == null) {
				DpsLog.d(DpsLogCategory.FOLIO_CONTROLLER, "Creating article controller (%d): %s", position, article.getId());

				controller = _controllerFactory.createArticleController(article, position, _context, distanceFromFocusArticle, isFocusArticle, _folioScale, _scaleHtmlArticlesToFill ? _scaleHtmlArticlesToFillDimension : null);
				Dimension articleDimension = _folioViewUtils.getCurrentFolioDimensions(_folio);

				RelativeLayout.LayoutParams articleParams;

				if (_scaleHtmlArticlesToFill) {
					articleParams = new RelativeLayout.LayoutParams(
							_scaleHtmlArticlesToFillDimension.width,
							_scaleHtmlArticlesToFillDimension.height
					);	
					// Articles sit side by side. For example, index 3 at width 1024 starts at x =
					// 3072.
					articleParams.leftMargin = _scaleHtmlArticlesToFillDimension.width * position;
				} else {
					articleParams = new RelativeLayout.LayoutParams(
							articleDimension.width,
							articleDimension.height
					);
					articleParams.leftMargin = articleDimension.width * position;
				}

				// The view id is the article index.
				controller.getView().setId(position);
				_scrollView.addView(controller.getView(), articleParams);
				updateFlattenedArticlePosition(controller, distanceFromFocusArticle);
			} else {
				_unloadedArticleControllers.remove(position);
				controller.enableController();
				updateFlattenedArticlePosition(controller, distanceFromFocusArticle);
				controller.setDistanceFromFocusArticle(distanceFromFocusArticle, isFocusArticle);
			}
			_loadedArticleControllers.put(position, controller);
		} else {
			// Only the navigation boundary is updated here. The distance on an already loaded
			// controller is left unchanged, unlike the re-enable branch.
			updateFlattenedArticlePosition(controller, distanceFromFocusArticle);
		}
		return controller;

	}

	private void updateFlattenedArticlePosition(ArticleViewController controller, int distanceFromFocusArticle) {
		// Distance 0 (the focus article) keeps its own position.
		if (distanceFromFocusArticle != 0) {
			// If the article is to the left of the current one, then set the navigation controller to
			// the last flattened position of that article. If it is on the right (after the current one),
			// then take the first flattened position.
			final Article article = controller.getArticle();
			if (distanceFromFocusArticle < 0) {
				if (_folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.HORIZONTAL) {
					_navController.setArticlePosition(article, NavigationController.ArticleBoundary.LAST);
				}
			} else if (distanceFromFocusArticle > 0) {
				if (_folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.HORIZONTAL) {
					_navController.setArticlePosition(article, NavigationController.ArticleBoundary.FIRST);
				}
			}
		}
	}

	private void scrollToCurrentPosition() {
		Dimension folioDimension = _folioViewUtils.getCurrentFolioDimensions(_folio);
		// Uses the unscaled folio width, matching the chunk width given to
		// setDimensionsOfScrollableContent.
		_scrollView.scrollToScaledPosition(folioDimension.width * _folio.getScrollPosition().getFocusIndex(), 0);
	}
}
