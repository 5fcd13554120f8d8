/*
 * Keeps a filtered, sorted list of folios for display and announces through a changed signal when
 * that list differs from the last one published. The list is rebuilt from LibraryModel's folio
 * map, either on the calling thread or on the BackgroundExecutor. A rebuild starts automatically
 * when a LibraryUpdate or SignOut operation finishes without error. The model change handler
 * watches currentStateChangingOperation and attaches a one-shot done handler to such operations.
 * The filter text is set through a synchronized setter and read once at the start of each rebuild.
 * The class also subscribes to operations added to the OperationManager.
 */
package tv.telnotec.tim.banca.virtual.library.model;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.operation.FolioArchive;
import tv.telnotec.tim.banca.virtual.library.operation.FolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.FolioDownloadProgress;
import tv.telnotec.tim.banca.virtual.library.operation.LibraryUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationManager;
import tv.telnotec.tim.banca.virtual.library.operation.SignOut;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.RenditionUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

@Singleton
public class LibraryViewModel {
	@Inject BackgroundExecutor _executor;
	@Inject LibraryModel _libraryModel;
	@Inject OperationManager _operationManager;
	@Inject RenditionUtils _renditionUtils;
	@Inject SettingsService _settingsService;

	/**
	 * Stays null until the first rebuild, so getDisplayableFolios returns null before then.
	 */
	private List<Folio> _displayableFolios = null;
	private String _filterConstraint = null;

	private final SignalFactory.SignalImpl<Void> _changedSignal;

	/**
	 * For each change named currentStateChangingOperation, the handler reads the operation from
	 * the model field rather than from the change. addOnce makes the done handler fire only once
	 * for that operation.
	 */
	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
		@Override
		public void onDispatch(final List<PropertyChange<LibraryModel>> changeBundle) {
			for (PropertyChange<LibraryModel> change : changeBundle) {
				if (change.getPropertyName().equals("currentStateChangingOperation")) {
					final Operation currentStateChangingOperation = _libraryModel.getCurrentStateChangingOperation();
					if (currentStateChangingOperation instanceof LibraryUpdate
							|| currentStateChangingOperation instanceof SignOut) {
						currentStateChangingOperation.getWorkDoneSignal().addOnce(_updateDoneHandler);
					}
				}
			}
		}
	};

	private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(final Operation<Void> operation) {
			// Only a successful operation triggers a rebuild; a failed update or sign-out leaves
			// the list as it was.
			if (operation.getThrowable() == null) {
				updateDisplayableFoliosAsync();
			}
		}
	};

	@Inject
	public LibraryViewModel(final SignalFactory signalFactory, final LibraryModel libraryModel) {
		// Field injection has to happen here, before _operationManager is used on the next line.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);
		_changedSignal = signalFactory.createSignal();
		libraryModel.getChangedSignal().add(_changeHandler);
	}

	public SignalFactory.SignalImpl<Void> getChangedSignal() {
		return _changedSignal;
	}

	public void updateDisplayableFoliosAsync() {
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				updateDisplayableFolios();
			}
		});
	}

	/**
	 * The constraint is read once, so a concurrent setFilterConstraint cannot change the filter
	 * partway through. Filtering works on a copy of the map values, so removals never touch the
	 * model.
	 */
	public void updateDisplayableFolios() {
		final String currentConstraint = getFilterConstraint();
		final List<Folio> displayableFolios = new ArrayList<Folio>(_libraryModel.getFolios().values());
		// Remove undownloaded folios we don't want to show to the user
		for(Iterator<Folio> it = displayableFolios.iterator(); it.hasNext();) {
			Folio folio = it.next();
			// In content viewer mode, a folio is kept only if it is free or viewable and also
			// matches the constraint.
			if (_settingsService.isAdobeContentViewer()) {
				if((folio.isFree() || folio.isViewable()) && folioMatchesConstraint(folio, currentConstraint)) {
					// Leave it there
				} else {
					it.remove();
				}
			} else {
				// Otherwise a folio is dropped only when it is not viewable, has no operation in
				// progress, is not free, and has no entitlement type and no price. For example, a
				// non-viewable folio that has a price is kept.
				if(!folio.isViewable() && (folio.getCurrentStateChangingOperation() == null) && !folio.isFree() && Strings.isNullOrEmpty(folio.getEntitlementType()) && Strings.isNullOrEmpty(folio.getPrice()))  {
					it.remove();
				} else if(!folioMatchesConstraint(folio, currentConstraint)) {
					it.remove();
				}
			}
		}
		Collections.sort(displayableFolios, _folioComparator);
		// The lists are compared element by element using Folio.equals. On the first run the
		// stored list is null, so the new list is always published and the signal fires with a
		// null payload.
		if(!displayableFolios.equals(_displayableFolios)) {
			_displayableFolios = displayableFolios;
			_changedSignal.dispatch(null);
		}
	}

	public List<Folio> getDisplayableFolios() {
		return _displayableFolios;
	}

	/**
	 * The sort order is newest date first, then title, then number, each compared
	 * case-insensitively in ascending order. Within each key, a null value sorts before any
	 * non-null value. changeSign is always 1, so it never reverses an order. The stage comparison,
	 * rh against lh, puts staged folios before non-staged ones.
	 */
	public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {
		// Comparison for folios, first by date from newest first,
		// then by title, then by number and then by stage.
		@Override
		public int compare(final Folio lhpf, final Folio rhpf) {
			int changeSign = 1;
			Date lhDate = lhpf.getDate();
			Date rhDate = rhpf.getDate();
			int comparisonResult;
			// Most recent first!
			if((lhDate == null) && (rhDate == null)) {
				comparisonResult = 0;
			} else if(lhDate == null) {
				comparisonResult = -1;
			} else if(rhDate == null) {
				comparisonResult = 1;
			} else {
				// A later date makes compareTo positive, and the negation moves that folio ahead.
				comparisonResult = -(lhDate.compareTo(rhDate)) * changeSign;
			}
			// The title is compared only when the dates tie. The number and stage checks are
			// nested inside this block and apply only while the result is still 0.
			if(comparisonResult == 0) {
				String lhTitle = lhpf.getMagazineTitle();
				String rhTitle = rhpf.getMagazineTitle();
				if((lhTitle == null) && (rhTitle == null)) {
					comparisonResult = 0;
				} else if(lhTitle == null) {
					comparisonResult = -1;
				} else if(rhTitle == null){
					comparisonResult = 1;
				} else {
					comparisonResult = (lhTitle.compareToIgnoreCase(rhTitle)) * changeSign;
				}
				if(comparisonResult == 0) {
					String lhNumber = lhpf.getFolioNumber();
					String rhNumber = rhpf.getFolioNumber();
					if((lhNumber == null) && (rhNumber == null)) {
						comparisonResult = 0;
					} else if(lhNumber == null) {
						comparisonResult = -1;
					} else if(rhNumber == null){
						comparisonResult = 1;
					} else {
						comparisonResult = (lhNumber.compareToIgnoreCase(rhNumber)) * changeSign;
					}
				}
				if(comparisonResult == 0) {
					Boolean lhStage = lhpf.isStage();
					Boolean rhStage = rhpf.isStage();
					comparisonResult = rhStage.compareTo(lhStage);
				}
			}
			return comparisonResult;
		}
	};

	/**
	 * A null or empty constraint matches every folio. Otherwise the match is a case-insensitive
	 * substring search in the title, number or product id. For example, "abc" becomes "ABC" and
	 * matches the title "The Abc Weekly".
	 */
	private boolean folioMatchesConstraint(final Folio folio, final CharSequence constraint) {
		boolean matching = true;
		if((constraint != null) && (constraint.length() != 0)) {
			final String matchingConstraint = constraint.toString().toUpperCase();
			if(!((folio.getMagazineTitle() != null) && folio.getMagazineTitle().toUpperCase().contains(matchingConstraint))
					&& !((folio.getFolioNumber() != null) && folio.getFolioNumber().toUpperCase().contains(matchingConstraint))
					&& !((folio.getProductId() != null) && folio.getProductId().toUpperCase().contains(matchingConstraint))) {
				matching = false;
			}
		}
		return matching;
	}

	/**
	 * These accessors are synchronized so the executor thread sees the latest value. Setting a
	 * constraint does not rebuild the list, so the caller must call an update afterwards.
	 */
	public synchronized void setFilterConstraint(final String filterConstraint) {
		_filterConstraint = filterConstraint;
	}

	public synchronized String getFilterConstraint() {
		return _filterConstraint;
	}

	private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
		@Override
		public void onDispatch(final Operation<FolioDownloadProgress> operation) {
		}
	};

	private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(final Operation<Void> operation) {
		}
	};

	/**
	 * Only the first operation of each added batch is inspected. Downloads and archives each get
	 * their own handler attached to their removed signal.
	 */
	private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {
		@Override
		public void onDispatch(final List<Operation<?>> list) {
			Operation<?> operation = list.get(0);
			if(operation != null) {
				if(operation instanceof FolioDownload) {
					((FolioDownload) operation).getRemovedSignal().add(_folioDownloadDoneHandler);
				} else if(operation instanceof FolioArchive) {
					((FolioArchive) operation).getRemovedSignal().add(_folioArchiveDoneHandler);
				}
			}
		}
	};
}
