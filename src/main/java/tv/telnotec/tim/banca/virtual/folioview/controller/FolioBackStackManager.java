/*
 * Keeps a bounded stack of reading positions for one folio so the user can go back. Handlers on
 * the folio's scroll signal, on horizontal articles' scroll signals and on each article's changed
 * signal call saveCurrentReadingPosition. That method pushes an entry only when the focused
 * article changes, or when a horizontal article's visible pages move wholly before or after the
 * last recorded page. goBackToLastSavedLocation pops the newest entry and restores the one beneath
 * it. It passes itself as sender, so its own handlers ignore the resulting scroll changes. One
 * signal reports a new saved position once going back is possible; the other reports a completed
 * back navigation.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import java.util.List;
import java.util.Stack;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.model.ScrollPosition;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public class FolioBackStackManager {

	/* Members */
	private static final ScrollPosition DEFAULT_ARTICLE_POSITION = new ScrollPosition(-1, -1,- 1,-1);
	private Folio _folio = null;
	/**
	 * The newest entry is on top. saveReadingPosition caps the stack at 26 entries by dropping the
	 * oldest.
	 */
	private Stack<ReadingPosition> _readingPositions = new Stack<ReadingPosition>();
	FolioViewUtils _folioViewUtils;
	
	/* Signals */
	private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
	private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;

	/* Lifecycle */
	FolioBackStackManager(Folio folio, SignalFactory signalFactory, FolioViewUtils folioViewUtils) {
		if (folio == null) {
			throw new IllegalArgumentException("Null Folio passed into FolioBackStackManager");
		}
								
		_folioViewUtils = folioViewUtils;
		_newPositionSavedSignal = signalFactory.createSignal();
		_navigatedBackSignal = signalFactory.createSignal();

		_folio = folio;


		_folio.getScrollPositionChangedSignal().add(_folioPositionChangedHandler);
		
		// Every article gets the change handler, so articles whose manifest loads later go through
		// parsedArticle. Articles already loaded are handled here the same way at once.
		for (Article article : _folio.getArticles()) {
			article.getChangedSignal().add(_changeHandler);

			if(article.isArticleManifestLoaded()) {
				if(_folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.HORIZONTAL) {
					article.getScrollPositionChangedSignal().add(_horizontalArticlePositionChangedHandler);
				}
				
				// The focused loaded article seeds the stack with the current position.
				if (_folio.getArticles().indexOf(article) == _folio.getScrollPosition().getFocusIndex()){
					saveCurrentReadingPosition();
				}
			}
		}
	}
	
	
	

	/**
	 * Repeats the constructor's per-article setup for an article whose manifest has just loaded.
	 */
	private void parsedArticle(Article article) {
		if (_folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.HORIZONTAL) {
			article.getScrollPositionChangedSignal().add(_horizontalArticlePositionChangedHandler);
		}

		if (_folio.getArticles().indexOf(article) == _folio.getScrollPosition().getFocusIndex()) {
			saveCurrentReadingPosition();
		}
	}




	private void saveReadingPosition(ReadingPosition readingPosition) {
		_readingPositions.push(readingPosition);
		
		// After a push past 26 entries, index 0, the bottom and oldest entry, is removed.
		if(_readingPositions.size() > 26) {
			_readingPositions.remove(0);
		}
		
		// Fires only when at least two entries exist, the same rule that enables going back.
		if(this.canGoToPreviousReadingPosition()) {
			_newPositionSavedSignal.dispatch(null);
		}
	}
	
	
	private void saveCurrentReadingPosition() {
		boolean didSavePoint = false;
		// Throw away repeated article focus-changes
		ReadingPosition lastReadingPosition = null;
		// With an empty stack the baseline is the current folio position, so the focus indices
		// match. didSavePoint starts true, so the first call pushes unless a right-binding rule or
		// a null layout clears it.
		if(_readingPositions.isEmpty()) {
			didSavePoint = true;
			lastReadingPosition = new ReadingPosition();
			lastReadingPosition.folioPosition = _folio.getScrollPosition();
		}
		else {
			lastReadingPosition = _readingPositions.peek();
		}
		
		// Get Last Main Scroll
		ScrollPosition lastFolioPosition = lastReadingPosition.folioPosition;
		int lastFocusIndex = lastFolioPosition.getFocusIndex();
		int focusIndex = _folio.getScrollPosition().getFocusIndex();		
		
		// Save the article-change if necessary
		ReadingPosition folioReadingPosition = new ReadingPosition();
		folioReadingPosition.folioPosition = lastFolioPosition;
		Dimension folioDimension = _folioViewUtils.getCurrentFolioDimensions(_folio);

		if(_folio.isRightBinding() && ScrollPosition.BEGINNING.equals(lastFolioPosition)) {
			// A right-binding folio at its beginning is not recorded
			didSavePoint = false;
		}
		else if(focusIndex != lastFocusIndex) {
			// The focus moved, so a folio position is built at the new article. For example, width
			// 768 and focus 3 give x 2304 with all indices 3.
			folioReadingPosition.folioPosition = new ScrollPosition(
					folioDimension.width * focusIndex,
					focusIndex,
					focusIndex,
					focusIndex);
			
			didSavePoint = true;
		}
		
		// Save the horizontal scroll-change if necessary
		Article focusArticle = _folio.getArticles().get(focusIndex);
		LayoutType layout = _folioViewUtils.getCurrentArticleLayoutPolicy(focusArticle);
		if (layout != null){
			if(layout == LayoutType.HORIZONTAL) {
				// If the last entry holds the default article position, lastIndex is -1. Any
				// visible page then falls into the "after" branch below.
				int lastIndex = lastReadingPosition.articlePosition.getFirstIndex();
				
				ScrollPosition articlePosition = focusArticle.getScrollPosition();
				int articleFirstIndex = articlePosition.getFirstIndex();
				int articleLastIndex = articlePosition.getLastIndex();
				
				boolean isRightBindingZero = _folio.isRightBinding()
						&& ScrollPosition.BEGINNING.equals(articlePosition);
				
				if(isRightBindingZero) {
					// A right-binding article at its beginning is not recorded
					didSavePoint = false;
				}
				else if(articleFirstIndex < lastIndex && articleLastIndex < lastIndex) {
					// The visible pages lie wholly before the last recorded page, so the nearest
					// page, the last visible one, is recorded. For example, last 5 and visible 2–3
					// record page 3 at x = width*3.
					int folioScrollX = folioDimension.width * articleLastIndex;
					folioReadingPosition.articlePosition = new ScrollPosition(folioScrollX, articleLastIndex, articleLastIndex, articleLastIndex);
					didSavePoint = true;
				}
				else if(articleFirstIndex > lastIndex && articleLastIndex > lastIndex) {
					// The visible pages lie wholly after, so the first visible page is recorded.
					// For example, last 5 and visible 7–8 record page 7.
					int folioScrollX = folioDimension.width * articleFirstIndex;
					folioReadingPosition.articlePosition = new ScrollPosition(folioScrollX, articleFirstIndex, articleFirstIndex, articleFirstIndex);
	
					didSavePoint = true;
				}
				else {
					// An overlapping range keeps the article's position but does not by itself
					// cause a save.
					folioReadingPosition.articlePosition = articlePosition;
				}
			}
		}
		else {
			// Without a layout policy nothing is recorded
			didSavePoint = false;
		}
		
		if(didSavePoint) {
			saveReadingPosition(folioReadingPosition);
		}
	}
	
	public void goBackToLastSavedLocation() {
		if(this.canGoToPreviousReadingPosition()) {
			// The top entry is the current position, so it is discarded and the one beneath it is
			// restored. It stays on top as the baseline for later saves.
			_readingPositions.pop();		
			ReadingPosition readingPosition = _readingPositions.peek();
			// Compares by reference. Entries still holding the default article position restore
			// only the folio position.
			if(readingPosition.articlePosition != DEFAULT_ARTICLE_POSITION) {
				Article focusArticle = _folio.getArticles().get(readingPosition.folioPosition.getFocusIndex());
				focusArticle.setScrollPosition(readingPosition.articlePosition, this, true);
			}
			
			_folio.setScrollPosition(readingPosition.folioPosition, this, true);
			
			_navigatedBackSignal.dispatch(null);
		}
	}
	
	public boolean canGoToPreviousReadingPosition() {
		// Two entries are needed: the current position and one to return to.
		return _readingPositions.size() >= 2;
	}
	
	// Public Signals
	public Signal<Void> getNewPositionSavedSignal() {
		return _newPositionSavedSignal;
	}
	
	public SignalFactory.SignalImpl<Void> getNavigatedBackSignal() {
		return _navigatedBackSignal;
	}
	
	// ///////////////////////
	// Signal Handlers
	// ///////////////////////
	private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _folioPositionChangedHandler = new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
		@Override
		public void onDispatch(ChangeSignalMessage<ScrollPosition> signalMessage) {
			// Skips changes sent by this manager, so restoring a position never pushes a new
			// entry.
			if(signalMessage.getSender() != FolioBackStackManager.this) {
				FolioBackStackManager.this.saveCurrentReadingPosition();
			}
		}
	}; 
	 
	private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _horizontalArticlePositionChangedHandler = new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
		@Override
		public void onDispatch(ChangeSignalMessage<ScrollPosition> signalMessage) {
			if(signalMessage.getSender() != FolioBackStackManager.this) {
				FolioBackStackManager.this.saveCurrentReadingPosition();
			}
		}
	}; 

	private final Signal.Handler<List<PropertyChange<Article>> > _changeHandler = new Signal.Handler<List<PropertyChange<Article>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Article>> changeSet) {
			for (PropertyChange<Article> change : changeSet) {
				// Only the first manifest-loaded change in a dispatch is handled.
				if (change.getPropertyName().equals("isArticleManifestLoaded")) {
					parsedArticle(change.getChangedObject());
					break;
				}
			}
		}
	};


	// ///////////
	// Classes
	// ///////////
	private class ReadingPosition {
		public ScrollPosition folioPosition = ScrollPosition.BEGINNING;
		public ScrollPosition articlePosition = DEFAULT_ARTICLE_POSITION;
	}
}
