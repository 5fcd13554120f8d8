/*
 * Wraps one article's view. The constructor injects dependencies and creates an ArticleView. That
 * view then holds either the article's content, through an ArticleContentViewController, or an
 * inflated ArticleInfoView placeholder while the article manifest is not loaded. A handler on the
 * article's changed signal waits for "isArticleManifestLoaded". It then swaps the placeholder for
 * content on the UI thread and notifies the MemoryManager. Distance, visibility, window-size,
 * memory and lifecycle calls go to the content controller once it exists.
 * removeContentAndDisableController and enableController detach and reattach that handler.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.folioview.view.ArticleInfoView;
import tv.telnotec.tim.banca.virtual.folioview.view.ArticleView;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.model.ScrollPosition;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;

public class ArticleViewController {
	@Inject
	ViewControllerFactory _controllerFactory;
	@Inject
	ViewFactory _viewFactory;
	@Inject
	FolioViewUtils _folioViewUtils;
	@Inject
	ThreadUtils _threadUtils;
	@Inject
	MemoryManager _memoryManager;
	@Inject
	NavigationController _navController;

	private Article _article = null;
	private int _index = -1;
	private Context _context = null;

	private ArticleView _articleView;
	private ArticleInfoView _articleInfoView;
	private ArticleContentViewController _contentController = null;
	private int _distanceFromFocusArticle = Integer.MAX_VALUE;
	private boolean _visibleToUser = false;
	private Dimension _scaleHtmlArticlesToFillDimension = null;
	
	private WindowSize _windowSize = new WindowSize();

	private float _scale = 1f;

	/**
	 * Throws IllegalArgumentException for a null article or context. The inject call below must
	 * run before _viewFactory is used, because only injection fills that field.
	 */
	ArticleViewController(Article article, int index, Context context, int distanceFromFocusArticle, boolean visibleToUser, float scale, Dimension scaleHtmlArticlesToFillDimension) {
		if(article == null || context == null) {
			throw new IllegalArgumentException("Article and Context must not be null");
		}
		
		// Resolve injects
		MainApplication.getApplication().getApplicationGraph().inject(this);
		
		_article = article;
		_index = index;
		_context = context;
		
		_scale = scale;

		_scaleHtmlArticlesToFillDimension = scaleHtmlArticlesToFillDimension;

		_distanceFromFocusArticle = distanceFromFocusArticle;
		_visibleToUser = visibleToUser;
		
		_articleView = _viewFactory.createArticleView(_context);

		initContentViews();
	}



	private void initContentViews() {
		// The manifest state is read now and checked again after the handler is attached. A load
		// that completes in between, which the handler would miss, is still displayed; this flag
		// keeps content from being displayed twice.
		boolean loadArticleContentViewAtEnd = _article.isArticleManifestLoaded();
		if(loadArticleContentViewAtEnd) {
			displayArticleContent();
		}


		if(ScrollPosition.BEGINNING.equals(_article.getScrollPosition()) && _article.getFolio().isRightBinding()) {
			resetRightBindingPositionToBeginning();
		}

		addSignalHandlers();

		if(!loadArticleContentViewAtEnd && _article.isArticleManifestLoaded()) {
			displayArticleContent();
		}

		// Shares the lock with the swap in displayArticleContent. This keeps the placeholder from
		// being added while content replaces it on the UI thread. The placeholder is inflated only
		// if no content controller exists yet.
		synchronized (this){
			if(!_article.isArticleManifestLoaded() && _contentController == null) {

				LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				_articleInfoView = (ArticleInfoView) inflater.inflate(R.layout.modal_article_info, null);
				_articleInfoView.setArticle(_article);

				_articleView.addView(_articleInfoView);
			}
		}

	}


	private void addSignalHandlers() {
		_article.getChangedSignal().add(_changeHandler);
	}

	private void removeSignalHandlers() {
		_article.getChangedSignal().remove(_changeHandler);
	}

	/**
	 * For a right-binding folio with a horizontal layout, the article's beginning is its LAST
	 * boundary; in every other case it is FIRST.
	 */
	private void resetRightBindingPositionToBeginning() {
		NavigationController.ArticleBoundary edge = NavigationController.ArticleBoundary.FIRST;
		if (_article.getFolio().isRightBinding() && _folioViewUtils.getCurrentArticleLayoutPolicy(_article) == LayoutType.HORIZONTAL) {
			edge = NavigationController.ArticleBoundary.LAST;
		}

		_navController.setArticlePosition(_article, edge);
	}


	/**
	 * There are three outcomes. An existing controller is refreshed. If tiles are available, the
	 * placeholder is removed and a content controller is created and added. If tiles are null,
	 * nothing changes and the placeholder stays.
	 */
	void displayArticleContent() {
		if (_contentController != null)
		{
			_contentController.updateContent();
		}
		else if (_folioViewUtils.getCurrentArticleTiles(_article)!= null)
		{
			synchronized (this){
				if (_articleInfoView != null){
					_articleView.removeAllViews();
					_articleInfoView.removeContent();
					_articleInfoView = null;
				}

				_contentController = _controllerFactory.createArticleContentController(_article, _context, _distanceFromFocusArticle, _visibleToUser, _scale, _scaleHtmlArticlesToFillDimension);
				View view = _contentController.getView();
				_articleView.addView(view);
			}
		}
	}


	public Article getArticle() {
		return _article;
	}
	
	public void removeContentAndDisableController() {
		// The handler is removed first, so a later manifest load does not rebuild content for a
		// disabled controller.
		removeSignalHandlers();

		if(_contentController != null) {
			_contentController.removeContentAndDisableController();
		}
	}
	
	public void enableController() {
		addSignalHandlers();
		
		// Retries showing content, since the manifest may have loaded while the handler was
		// detached.
		displayArticleContent();
		
		if(_contentController != null) {
			_contentController.enableController();
		}
	}



	// ////////////////////
	// Update Controllers
	// ////////////////////


	void setDistanceFromFocusArticle(int distanceFromFocusArticle, boolean visibleToUser) {
		_distanceFromFocusArticle = distanceFromFocusArticle;
		_visibleToUser = visibleToUser;

		// Only one target receives the distance: the content controller if present, otherwise the
		// placeholder. Neither exists only if tiles were null after the manifest loaded.
		if (_contentController != null) {
			_contentController.setDistanceFromFocusArticle(_distanceFromFocusArticle, _visibleToUser);
		}else if (_articleInfoView != null ){
			_articleInfoView.setDistanceFromFocusArticle(_distanceFromFocusArticle);
		}

	}

	void setImmediateVisibility(boolean visibleToUser) {
		// Acts only on an actual change. The placeholder is never told about visibility.
		if (_visibleToUser != visibleToUser) {
			_visibleToUser = visibleToUser;

			if (_contentController != null) {
				_contentController.setImmediateVisibility(_visibleToUser);
			}
		}
	}

	// /////////////////
	// Signal Handlers
	// /////////////////

	private final Signal.Handler<List<PropertyChange<Article>> > _changeHandler = new Signal.Handler<List<PropertyChange<Article>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Article>> changeSet) {
			for (PropertyChange<Article> change : changeSet) {
				// Only the first manifest-loaded change in a dispatch acts. The handler may run
				// off the UI thread, so view work is posted to the UI thread.
				if (change.getPropertyName().equals("isArticleManifestLoaded")) {

					DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Article (%s) manifest is loaded", change.getChangedObject());


					if (ScrollPosition.BEGINNING.equals(_article.getScrollPosition()) && _article.getFolio().isRightBinding()) {
						resetRightBindingPositionToBeginning();
					}

					_threadUtils.runOnUiThread(_updateArticleContentRunnable);
					break;
				}
			}
		}
	};

	// Setup Runnables
	private final Runnable _updateArticleContentRunnable = new Runnable() {
		@Override
		public void run() {
			displayArticleContent();
			// Runs after content is shown, because creating a content controller changes what the
			// memory manager must account for.
			_memoryManager.onLifecycleWindowsInvalidated();
		}
	};

	int getIndex() {
		return _index;
	}

	void onLifecycleUpdateStarting() {
		if(_contentController != null) {
			_contentController.onLifecycleUpdateStarting();
		}
	}



	void updateWindowSize(WindowSize windowSize) {
		// Without content, the article still calls consumeVerticalSlice on the shared window size,
		// so it takes its place in the window while showing only the placeholder.
		if(_contentController == null) {
			windowSize.consumeVerticalSlice();
		} else {
			_contentController.updateWindowSize(windowSize);
		}
	}

	WindowSize getWindowSize() {
		return _windowSize;
	}

	boolean addMemoryEstimate(WindowLocation location) {
		// With no content controller this reports true without estimating anything.
		return _contentController == null ? true : _contentController.addMemoryEstimate(location);
	}


	void setContentLifecycle(WindowLocation location, IContentLifecycle.LifecycleState state) {
		if(_contentController != null) {
			_contentController.setContentLifecycle(location, state);
		}
	}

	public void setArticleScaleToDefault() {
		if (_contentController!=null){
			_contentController.setContentScaleToDefault();
		}
	}
	
	
	
	public View getView() { 
		return _articleView;
	}
}
