package tv.telnotec.tim.banca.virtual.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.ScrollPosition;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * Reports what the reader sees: the folio being read (when FolioViewModel's current folio
 * changes), each article it moves to, each page (screen) viewed and the end of an article. An
 * HTML article reports a page each time it is scrolled to a new screen height.
 */
@Singleton
public class AnalyticsFolioController {

	private final TrackerService _trackerService;
	private final FolioViewUtils _folioViewUtils;

	private Folio _folio;
	private Article _article;
	/**
	 * -1 means no screen has been reported for the current article yet, so its first screen,
	 * including screen 0, always gets through screenViewed.
	 */
	private int _lastScreenIndex = -1;
	private int _htmlViewHeight = 0;
	private int _htmlPageCount = 0;

	private final Signal.Handler<ChangeSignalMessage<Folio>> _folioChangedHandler = new Signal.Handler<ChangeSignalMessage<Folio>>() {
		@Override
		public void onDispatch(ChangeSignalMessage<Folio> message) {
			setFolio(message.getNewValue());
		}
	};

	private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _folioPositionHandler =
			new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
		@Override
		public void onDispatch(ChangeSignalMessage<ScrollPosition> message) {
			onFolioPositionChanged();
		}
	};

	private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _articlePositionHandler =
			new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
		@Override
		public void onDispatch(ChangeSignalMessage<ScrollPosition> message) {
			// The page count is read from the current article at each scroll, so it follows layout
			// changes once the article's manifest is loaded.
			screenViewed(message.getNewValue().getFocusIndex(), pageCount(_article));
		}
	};

	@Inject
	public AnalyticsFolioController(TrackerService trackerService, FolioViewUtils folioViewUtils, FolioViewModel folioViewModel) {
		_trackerService = trackerService;
		_folioViewUtils = folioViewUtils;
		folioViewModel.getCurrentFolioChangedSignal().add(_folioChangedHandler);
	}

	private synchronized void setFolio(Folio folio) {
		// Old handlers must come off first; otherwise the previous folio's scroll signal would
		// still drive onFolioPositionChanged against the new folio.
		notifyOfRemovingFolio();
		_folio = folio;
		if (folio != null) {
			_trackerService.setFolio(folio.getId(), folio.getMagazineTitle(), PurchaseType.calculateDownloadEntitlementType(folio),
					folio.getSubscriberId(), folio.getSubscriberType(), folio.getSupportedOrientations());
			folio.getScrollPositionChangedSignal().add(_folioPositionHandler);
		}
	}

	private synchronized void onFolioPositionChanged() {
		if (_folio == null) {
			return;
		}
		int focus = _folio.getScrollPosition().getFocusIndex();
		// A focus outside the article list is ignored and leaves the current article and its
		// handler in place.
		if (focus < 0 || focus >= _folio.getArticles().size()) {
			return;
		}
		Article article = _folio.getArticles().get(focus);
		// Scrolling within the same article is left to _articlePositionHandler; no new article
		// information is sent.
		if (article == _article) {
			return;
		}
		if (_article != null) {
			_article.getScrollPositionChangedSignal().remove(_articlePositionHandler);
		}
		_article = article;
		// Reset so the new article's first screen is reported even when its index equals the last
		// one of the previous article.
		_lastScreenIndex = -1;
		_htmlPageCount = 0;
		_trackerService.setArticleInformation(article.getTitle(), article.isAdvertisement(), article.getIndex(),
				article.isArticleManifestLoaded() ? _folioViewUtils.getCurrentArticleLayoutPolicy(article) : null);
		article.getScrollPositionChangedSignal().add(_articlePositionHandler);
		// Reports the screen the article opens at, since no scroll may follow.
		screenViewed(article.getScrollPosition().getFocusIndex(), pageCount(article));
	}

	private int pageCount(Article article) {
		// 0 while the manifest is not loaded, so no end of article can be reported from it.
		return article != null && article.isArticleManifestLoaded() ? _folioViewUtils.getCurrentArticleNumberOfPages(article) : 0;
	}

	private synchronized void screenViewed(int screenIndex, int pageCount) {
		if (_article == null || screenIndex < 0 || screenIndex == _lastScreenIndex) {
			return;
		}
		_lastScreenIndex = screenIndex;
		_trackerService.trackFolioContentView(screenIndex);
		// The last page ends the article: with 5 pages, screen 4 reports the end.
		if (pageCount > 0 && screenIndex == pageCount - 1) {
			_trackerService.trackFolioEndOfArticleReached();
		}
	}

	/**
	 * An HTML article of the given content height, shown in a view of the given height.
	 */
	public synchronized void htmlContentHeightUpdated(int contentHeight, int viewHeight) {
		_htmlViewHeight = viewHeight;
		// Rounded up: content 2500 and view 1000 give 3 pages.
		_htmlPageCount = (contentHeight + viewHeight - 1) / viewHeight;
	}

	/**
	 * The HTML article is scrolled to the given offset.
	 */
	public synchronized void markPageViewedForHtmlContent(int scrollY) {
		if (_htmlViewHeight > 0) {
			// Nothing is reported until a view height is known. Example: scrollY 2100 with view
			// 1000 is screen 2.
			screenViewed(scrollY / _htmlViewHeight, _htmlPageCount);
		}
	}

	/**
	 * The folio is closing: stop following it.
	 */
	public synchronized void notifyOfRemovingFolio() {
		if (_article != null) {
			_article.getScrollPositionChangedSignal().remove(_articlePositionHandler);
		}
		if (_folio != null) {
			_folio.getScrollPositionChangedSignal().remove(_folioPositionHandler);
		}
		_folio = null;
		_article = null;
		_lastScreenIndex = -1;
		_htmlViewHeight = 0;
		_htmlPageCount = 0;
	}
}
