package tv.telnotec.tim.banca.virtual.library;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.model.Orientation;

/*
 * Controls the in-memory and on-disk cache windows with respect to the last known
 * location the grid view was at.
 */

public class PreviewCachingStrategy extends DataSetObserver
        implements View.OnLayoutChangeListener, AbsListView.OnScrollListener {

	/**
	 * -1 means no window has been applied, which forces the next update to run.
	 */
	private int _lastMemoryUpdatePosition = -1;
	private int _lastDiskUpdatePosition= -1 ;
	private final FolioPreviewProvider _previewProvider;
	private final CoverGridView _view;

	public PreviewCachingStrategy(CoverGridView view, FolioPreviewProvider previewProvider) {
		this._previewProvider = previewProvider;
		this._previewProvider.setHighPriorityPrefetchingOrientation(Orientation.PORTRAIT);

		this._view = view;
		// Only the layout listener is registered here. onScroll fires only once this object is set
		// as the grid's scroll listener.
		this._view.addOnLayoutChangeListener(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Empty, since we don't need this callback.
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This runs on every scroll callback. The position checks inside skip the rebuild while
		// the first visible row is unchanged.
		updateCachingWindows(firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	private void updateCachingWindows(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing is cached until a row is visible and the adapter has items.
		if (visibleItemCount > 0 && totalItemCount > 0) {
			// Update in-memory caching
			if (this._lastMemoryUpdatePosition != firstVisibleItem) {
				// The memory cache holds the visible rows plus 8 rows on either side
				int firstRowsToCacheInMemory = Math.max (0, firstVisibleItem - 8);
				// The window is clamped to the last row. E.g. with first row 20, 5 visible and 100
				// rows, the memory window is rows 12 to 32.
				int lastVisibleRowToCache = Math.max(0, Math.min(totalItemCount - 1, firstVisibleItem + visibleItemCount - 1 + 8));
				List foliosToCache = new ArrayList(lastVisibleRowToCache - firstRowsToCacheInMemory + 1);

				// Get all folios from the visible window of rows to cache in memory
				for (int i = firstRowsToCacheInMemory; i <= lastVisibleRowToCache; i++) {
					// Each grid item is one row, held as a List of folios. Null rows are skipped.
					List foliosForRow = (List) this._view.getItemAtPosition(i);
					if (foliosForRow != null) {
						foliosToCache.addAll(foliosForRow);
					}
				}

				this._previewProvider.setFoliosToCacheInMemory(foliosToCache);
				DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "In-memory cache adjusted to window: (%d, %d)", firstRowsToCacheInMemory, lastVisibleRowToCache);

				this._lastMemoryUpdatePosition = firstVisibleItem;
			}

			// Update on-disk cached, once the position has moved by at least 250 rows
			if (this._lastDiskUpdatePosition == -1 ||
					Math.abs(this._lastDiskUpdatePosition - firstVisibleItem) >= 250) {
				// The disk cache holds the visible rows plus 500 rows on either side
				int firstRowsToCacheOnDisk = Math.max (0, firstVisibleItem - 500);
				int lastVisibleRowToCache = Math.max(0, Math.min(totalItemCount - 1, firstVisibleItem + visibleItemCount - 1 + 500));
				List foliosToCache = new ArrayList(lastVisibleRowToCache - firstRowsToCacheOnDisk + 1);


				// Get all folios from the visible window of rows to cache on disk
				for (int i = firstRowsToCacheOnDisk; i <= lastVisibleRowToCache; i++) {
					List foliosForRow = (List) this._view.getItemAtPosition(i);
					if (foliosForRow != null) {
						foliosToCache.addAll(foliosForRow);
					}
				}

				this._previewProvider.setFoliosToCacheOnDisk(foliosToCache);
				DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "On-disk cache adjusted to window: (%d, %d)", firstRowsToCacheOnDisk, lastVisibleRowToCache);

				this._lastDiskUpdatePosition = firstVisibleItem;
			}
		}
	}
	
	private void invalidateCurrentCachingWindow() {
		this._lastDiskUpdatePosition = -1;
		this._lastMemoryUpdatePosition = -1;
	}
	
	/*
	 * Listen to layout change events since that is how we will know when the
	 * data set has been populated and the columns were created.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A count of 0 skips the update entirely.
		int visibleItemCount = _view.getLastVisiblePosition() - _view.getFirstVisiblePosition();
		if (visibleItemCount > 0) {
			// Both windows are reset so they are recomputed even when the first visible row hasn't
			// moved, such as after the data or the column count changed.
			invalidateCurrentCachingWindow();
			updateCachingWindows(this._view.getFirstVisiblePosition(), visibleItemCount, this._view.getAdapter().getCount());
		}
	}
}
