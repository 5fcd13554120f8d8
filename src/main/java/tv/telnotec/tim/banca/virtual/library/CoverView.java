package tv.telnotec.tim.banca.virtual.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.common.base.Strings;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.FolioDownloadProgress;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.library.preview.PreviewDescriptor;
import tv.telnotec.tim.banca.virtual.library.preview.PreviewLoadPriority;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingActivity;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * One cover of the library grid (layout cover_view): the folio's preview, title and number, the
 * progress of its download, and one button for what can be done with it next -- read it when it
 * is viewable, resume its paused or failed download, download it when it is free or entitled
 * (after the metered-network warning), buy it when it has a price. The view follows the folio's
 * changes and its download's progress.
 */
public class CoverView extends LinearLayout {

	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;
	@Inject AlertUtils _alertUtils;
	@Inject FolioOpenController _folioOpenController;
	@Inject FolioPreviewProvider _previewProvider;

	private Folio _folio;
	private int _coverWidth = 0;
	private PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
	private FolioPreviewProvider.RequestFuture _previewFuture;
	private RefCountedBitmap _previewBitmap;
	private Operation<FolioDownloadProgress> _watchedDownload;

	private ImageView _imageView;
	private CoverTextView _titleView;
	private CoverTextView _numberView;
	private ProgressBar _progressBar;
	private Button _actionButton;

	private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Folio>> changes) {
			refreshOnUiThread();
		}
	};

	private final Signal.Handler<Operation<FolioDownloadProgress>> _progressHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
		@Override
		public void onDispatch(Operation<FolioDownloadProgress> operation) {
			refreshOnUiThread();
		}
	};

	private final Signal.Handler<FolioPreviewProvider.RequestFuture> _previewDoneHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
		@Override
		public void onDispatch(final FolioPreviewProvider.RequestFuture future) {
			// A cancelled request has nothing to show.
			if (future.isCancelled()) {
				return;
			}
			final RefCountedBitmap bitmap;
			try {
				bitmap = future.get();
			} catch (InterruptedException | ExecutionException e) {
				DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "No preview for %s", future.getDescriptor());
				return;
			}
			if (bitmap == null) {
				return;
			}
			// This reference belongs to the posted runnable, which either hands it to showPreview
			// or releases it.
			bitmap.retain();
			post(new Runnable() {
				@Override
				public void run() {
					// Only the request still current is shown; one replaced meanwhile by
					// loadPreview is stale.
					if (future == _previewFuture) {
						showPreview(bitmap);
					} else {
						bitmap.release();
					}
				}
			});
		}
	};

	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Injected here so the fields are set before onFinishInflate and any setter run.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		_imageView = (ImageView) findViewById(R.id.cover_image);
		_titleView = (CoverTextView) findViewById(R.id.cover_title);
		_numberView = (CoverTextView) findViewById(R.id.cover_number);
		_progressBar = (ProgressBar) findViewById(R.id.cover_progress);
		_actionButton = (Button) findViewById(R.id.cover_action);
		_actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				act();
			}
		});
	}

	public void setLoadPriorityGenerator(PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator) {
		_loadPriorityGenerator = loadPriorityGenerator;
	}

	/**
	 * The width the cover is laid out at; its preview is asked for at that width.
	 */
	public void setCoverWidth(int coverWidth) {
		if (coverWidth != _coverWidth) {
			_coverWidth = coverWidth;
			loadPreview();
		}
	}

	/**
	 * Shows this folio, or nothing for null.
	 */
	public void setFolio(Folio folio) {
		// The same folio again neither re-adds the handler nor reloads the preview.
		if (folio == _folio) {
			return;
		}
		if (_folio != null) {
			// Moves the change handler to the new folio, so the old one no longer refreshes this
			// view.
			_folio.getChangedSignal().remove(_folioChangedHandler);
		}
		_folio = folio;
		if (_folio != null) {
			_folio.getChangedSignal().add(_folioChangedHandler);
		}
		// INVISIBLE rather than GONE keeps the cover's space in the layout.
		setVisibility(folio == null ? INVISIBLE : VISIBLE);
		loadPreview();
		refresh();
	}

	private void loadPreview() {
		if (_previewFuture != null) {
			// Cancelled without interrupting; a result that still arrives fails the future check
			// in _previewDoneHandler.
			_previewFuture.cancel(false);
			_previewFuture = null;
		}
		// Drops the old cover at once, so the previous folio's image is not shown while the new
		// one loads.
		showPreview(null);
		// No request until folio, a positive width and the priority generator are all set; only
		// setFolio and setCoverWidth call this again, so the generator must be set before them.
		if (_folio == null || _coverWidth <= 0 || _loadPriorityGenerator == null) {
			return;
		}
		_previewFuture = _previewProvider.getPreviewFuture(new PreviewDescriptor(_folio, Orientation.PORTRAIT, _coverWidth), _loadPriorityGenerator.getNext());
		// The handler is in place before the request is submitted.
		_previewFuture.getDoneSignal().add(_previewDoneHandler);
		_previewProvider.submit(_previewFuture);
	}

	/**
	 * Shows the bitmap, whose reference the view now holds, and gives up the one shown before.
	 */
	private void showPreview(RefCountedBitmap bitmap) {
		// The view lets go of the old bitmap before it is released, so it never draws a bitmap
		// given back to the pool.
		_imageView.setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
		if (_previewBitmap != null) {
			_previewBitmap.release();
		}
		_previewBitmap = bitmap;
	}

	private void refreshOnUiThread() {
		// Signals may be dispatched on other threads; the views are changed only on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void refresh() {
		Operation<?> operation = _folio == null ? null : _folio.getCurrentStateChangingOperation();
		Operation<FolioDownloadProgress> download = operation instanceof BaseFolioDownload ? (Operation<FolioDownloadProgress>) operation : null;
		// Only the folio's current download is watched; the handler moves when that changes, and
		// is removed when the folio is null.
		if (download != _watchedDownload) {
			if (_watchedDownload != null) {
				_watchedDownload.getProgressSignal().remove(_progressHandler);
			}
			_watchedDownload = download;
			if (download != null) {
				download.getProgressSignal().add(_progressHandler);
			}
		}
		if (_folio == null) {
			return;
		}

		_titleView.setText(Strings.nullToEmpty(_folio.getMagazineTitle()));
		_numberView.setText(Strings.nullToEmpty(_folio.getFolioNumber()));

		if (download != null) {
			FolioDownloadProgress progress = download.getProgress();
			_progressBar.setVisibility(VISIBLE);
			_progressBar.setMax(100);
			// A percentage: 30 MB of 120 MB gives 25; no progress or a total of zero or less shows
			// 0.
			_progressBar.setProgress(progress == null || progress.getTotalBytes() <= 0 ? 0
					: (int) (100 * progress.getBytesDownloaded() / progress.getTotalBytes()));
		} else {
			_progressBar.setVisibility(GONE);
		}

		// Read goes before resume or download, and those before buy, in the same order act
		// follows.
		if (_folio.isViewable()) {
			showAction(getResources().getString(R.string.cover_action_read));
		} else if ((download != null && !download.isActive()) || _folio.canDownload()) {
			showAction(getResources().getString(R.string.cover_action_download));
		} else if (_folio.canPurchase()) {
			String price = _folio.getPrice();
			// The price is the label when there is one.
			showAction(Strings.isNullOrEmpty(price) ? getResources().getString(R.string.cover_action_buy) : price);
		} else {
			_actionButton.setVisibility(INVISIBLE);
		}
	}

	private void showAction(String text) {
		_actionButton.setText(text);
		_actionButton.setVisibility(VISIBLE);
	}

	private void act() {
		// Kept in a local because the warning's runnable runs later, after _folio may have
		// changed.
		final Folio folio = _folio;
		if (folio == null) {
			return;
		}
		Operation<?> operation = folio.getCurrentStateChangingOperation();
		if (folio.isViewable()) {
			_folioOpenController.openFolio(folio);
		} else if (operation instanceof BaseFolioDownload && !operation.isActive()) {
			// A paused or failed download goes on where it stopped
			operation.resume();
			refresh();
		} else if (folio.canDownload()) {
			_alertUtils.warnUserIfMeteredConnectionBeforeDownload(new Runnable() {
				@Override
				public void run() {
					// Asked again, as the folio's state may change while the warning is shown.
					if (folio.canDownload()) {
						start(_operationFactory.createFolioDownload(folio));
					}
				}
			}, null);
		} else if (folio.canPurchase() && getContext() instanceof PurchasingActivity) {
			start(_operationFactory.createFolioPurchase(folio, (PurchasingActivity) getContext()));
		}
	}

	private void start(Operation<?> operation) {
		try {
			operation.start(_executor);
		} catch (Operation.DoubleStartException e) {
			DpsLog.e(DpsLogCategory.LIBRARY_VIEW, e);
		}
		// Runs even after a double start, so the button and progress show the folio's actual
		// state.
		refresh();
	}
}
