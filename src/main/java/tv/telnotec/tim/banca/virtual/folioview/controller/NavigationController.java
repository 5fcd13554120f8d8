package tv.telnotec.tim.banca.virtual.folioview.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.InAppBrowserActivity;
import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.ScrollPosition;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;

/**
 * Moves the reading position of the current folio and opens links.
 * <p/>
 * Link forms (a choice made here, as the tree names only the schemes):
 * <ul>
 * <li>navto://ARTICLE_ID[#PAGE|#ANCHOR] opens the article with that id (compared ignoring case);
 * a number after # is a zero-based page of the article, any other text a named anchor of its HTML
 * page.</li>
 * <li>goto://FolioNavigation/ACTION, where ACTION is firstArticle, lastArticle, previousArticle,
 * nextArticle or lastView (back to the last saved reading position).</li>
 * <li>Other links open in the in-app browser when asked to and they are http or file links, else
 * in an outside app.</li>
 * </ul>
 */
@Singleton
public class NavigationController {
	public enum ArticleBoundary {
		FIRST, LAST
	}

	public enum SetFolioPositionOptions {
		RESET_ARTICLE_POSITION
	}

	@Inject FolioViewModel _folioViewModel;
	@Inject FolioViewUtils _folioViewUtils;
	@Inject ExternalIntentHandler _externalIntentHandler;

	private final SignalFactory.SignalImpl<Article> _namedAnchorRequestedSignal;
	private FolioBackStackManager _backStackManager = null;

	@Inject
	public NavigationController(SignalFactory signalFactory) {
		_namedAnchorRequestedSignal = signalFactory.createSignal();
	}

	/**
	 * The folio activity hands over the back stack of the folio it shows, for goto lastView.
	 */
	public void setBackStackManager(FolioBackStackManager backStackManager) {
		_backStackManager = backStackManager;
	}

	/**
	 * Dispatched with the article after navto set a named anchor on it, so shown HTML content can
	 * jump there.
	 */
	public Signal<Article> getNamedAnchorRequestedSignal() {
		return _namedAnchorRequestedSignal;
	}

	public void setFolioPosition(Article article) {
		setFolioPosition(article, null);
	}

	/**
	 * Makes the article the focus of its folio. With RESET_ARTICLE_POSITION the article starts
	 * again at its beginning, which for a right-binding horizontal article is its last page.
	 */
	public void setFolioPosition(Article article, SetFolioPositionOptions option) {
		Folio folio = article.getFolio();
		if (option == SetFolioPositionOptions.RESET_ARTICLE_POSITION) {
			ArticleBoundary edge = ArticleBoundary.FIRST;
			if (folio.isRightBinding() && _folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.HORIZONTAL) {
				edge = ArticleBoundary.LAST;
			}
			setArticlePosition(article, edge);
		}
		// The folio's position is the article's place on screen, which for a right-bound folio is
		// the reverse of its reading order.
		int index = folio.getArticles().indexOf(article);
		Dimension folioDimension = _folioViewUtils.getCurrentFolioDimensions(folio);
		folio.setScrollPosition(new ScrollPosition(folioDimension.width * index, index, index, index), this, true);
	}

	public void setArticlePosition(Article article, ArticleBoundary boundary) {
		int pages = Math.max(1, _folioViewUtils.getCurrentArticleNumberOfPages(article));
		setArticlePage(article, boundary == ArticleBoundary.LAST ? pages - 1 : 0);
	}

	private void setArticlePage(Article article, int page) {
		Dimension dimension = _folioViewUtils.getCurrentArticleDimensions(article);
		int pageLength = _folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.HORIZONTAL ? dimension.width : dimension.height;
		article.setScrollPosition(new ScrollPosition(pageLength * page, page, page, page), this, false);
	}

	public void handleNavToUri(Uri uri) {
		Folio folio = _folioViewModel.getCurrentFolio();
		String articleId = uri.getHost();
		Article target = null;
		if (folio != null && articleId != null) {
			for (Article article : folio.getArticles()) {
				if (articleId.equalsIgnoreCase(article.getId())) {
					target = article;
					break;
				}
			}
		}
		if (target == null) {
			DpsLog.w(DpsLogCategory.FOLIO_VIEW, "navto: no article for %s", uri);
			return;
		}

		String fragment = uri.getFragment();
		if (fragment != null && fragment.matches("\\d+")) {
			int page = Integer.parseInt(fragment);
			if (folio.isRightBinding() && _folioViewUtils.getCurrentArticleLayoutPolicy(target) == LayoutType.HORIZONTAL) {
				page = Math.max(1, _folioViewUtils.getCurrentArticleNumberOfPages(target)) - 1 - page;
			}
			setArticlePage(target, page);
			setFolioPosition(target);
		} else {
			setFolioPosition(target, SetFolioPositionOptions.RESET_ARTICLE_POSITION);
			if (fragment != null && !fragment.isEmpty()) {
				target.setNamedAnchor(fragment);
				_namedAnchorRequestedSignal.dispatch(target);
			}
		}
	}

	public void handleGoToUri(Uri uri) {
		Folio folio = _folioViewModel.getCurrentFolio();
		String action = uri.getLastPathSegment();
		if (folio == null || folio.getArticles().isEmpty() || !"FolioNavigation".equalsIgnoreCase(uri.getHost()) || action == null) {
			DpsLog.w(DpsLogCategory.FOLIO_VIEW, "goto: cannot handle %s", uri);
			return;
		}
		int count = folio.getArticles().size();
		// Reading order; on screen a right-bound folio lists its articles from the last one.
		int reading = folio.isRightBinding() ? count - 1 - folio.getScrollPosition().getFocusIndex() : folio.getScrollPosition().getFocusIndex();
		int target;
		if ("firstArticle".equalsIgnoreCase(action)) {
			target = 0;
		} else if ("lastArticle".equalsIgnoreCase(action)) {
			target = count - 1;
		} else if ("previousArticle".equalsIgnoreCase(action)) {
			target = reading - 1;
		} else if ("nextArticle".equalsIgnoreCase(action)) {
			target = reading + 1;
		} else if ("lastView".equalsIgnoreCase(action)) {
			if (_backStackManager != null) {
				_backStackManager.goBackToLastSavedLocation();
			}
			return;
		} else {
			DpsLog.w(DpsLogCategory.FOLIO_VIEW, "goto: unknown action in %s", uri);
			return;
		}
		if (target >= 0 && target < count) {
			Article article = folio.getArticles().get(folio.isRightBinding() ? count - 1 - target : target);
			setFolioPosition(article, SetFolioPositionOptions.RESET_ARTICLE_POSITION);
		}
	}

	/**
	 * With openInApp, http and file links open in the in-app browser; everything else goes to an
	 * outside app.
	 */
	public void handleUri(Uri uri, boolean openInApp) {
		Activity activity = MainApplication.getCurrentActivity();
		if (openInApp && activity != null && (UriUtils.isHttpUri(uri) || UriUtils.isFileUri(uri))) {
			Intent intent = new Intent(activity, InAppBrowserActivity.class);
			intent.putExtra("url", uri.toString());
			activity.startActivity(intent);
		} else if (!_externalIntentHandler.handleUri(uri)) {
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "No activity can open %s", uri);
		}
	}
}
