/*
 * Bridges library operations such as downloads, updates, previews, sign-in and purchases to a
 * JavaScript API named transactionManager. JavaScript creates a transaction through add, which
 * maps a type string to an OperationFactory call, stores the operation by id in _allOperations and
 * attaches signal handlers. call then starts, pauses, resumes, cancels or suspends that operation,
 * using the id parsed from the action path. The handlers built in init turn state changes,
 * progress and removal into JSON updates under _allTransactions['id']. Removal drops the id from
 * the map and sends a remove message. getInitJson lists the folio operations already running, so
 * that a newly activated page sees them.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.app.Activity;

import com.google.common.base.Strings;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.LibraryActivity;
import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.EntitlementException;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.FolioArchive;
import tv.telnotec.tim.banca.virtual.library.operation.FolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.FolioDownloadProgress;
import tv.telnotec.tim.banca.virtual.library.operation.FolioPurchase;
import tv.telnotec.tim.banca.virtual.library.operation.FolioUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.GetFolioInfo;
import tv.telnotec.tim.banca.virtual.library.operation.LibraryUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.LoadPreview;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.library.operation.OperationManager;
import tv.telnotec.tim.banca.virtual.library.operation.OperationOwner;
import tv.telnotec.tim.banca.virtual.library.operation.OperationState;
import tv.telnotec.tim.banca.virtual.library.operation.ViewFolio;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.DistributionException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.FolioDownloadException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.ManifestRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.MetadataRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.NetworkUnavailableException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.OperationException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.PartDownloadException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.PurchasingException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.SectionDownloadException;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal.Handler;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

@Singleton
public class TransactionApi extends JsApiService {

	@Inject
	OperationFactory _libraryOperationFactory;
	@Inject
	AuthenticationProvider _authenticationProvider;
	@Inject
	LibraryModel _libraryModel;
	@Inject
	OperationManager _operationManager;
	@Inject
	BackgroundExecutor _executor;

	/**
	 * Handlers for operations other than BaseFolioDownload. They are created in init and stay null
	 * until onActivate runs, so registration needs activation first.
	 */
	private Handler<Operation<Void>> _operationRemovedHandler;
	private Handler<Operation<Void>> _operationStateChangeHandler = null;

	/**
	 * Handler set for BaseFolioDownload operations, which also report progress. The same instances
	 * are added to every download, so onOperationRemove can detach them through these field
	 * values.
	 */
	private Handler<Operation<FolioDownloadProgress>> _downloadCompleteHandler = null;
	private Handler<Operation<FolioDownloadProgress>> _downloadStateChangeHandler = null;
	private Handler<Operation<FolioDownloadProgress>> _downloadProgressHandler = null;

	/**
	 * Operations that JavaScript can address through call, keyed by transaction id.
	 * registerSignalHandler fills it and operationComplete clears each id.
	 */
	protected Map<String, Operation<?>> _allOperations = new HashMap<String, Operation<?>>();

	@Inject
	public TransactionApi() {
	}

	@Override
	public String getName() {
		return "transactionManager";
	}

	@Override
	public JSONObject onActivate() {
		// init builds the handler objects that registerSignalHandler attaches, so it runs before
		// the base activation.
		init();
		return super.onActivate();
	}

	private void init() {
		_operationRemovedHandler = new Handler<Operation<Void>>() {
			@Override
			public void onDispatch(Operation<Void> operation) {
				onOperationRemove(operation);
			}
		};
		_operationStateChangeHandler = new Handler<Operation<Void>>() {
			@Override
			public void onDispatch(Operation<Void> operation) {
				onOperationStateChange(operation);
			}
		};
		// A finished download goes through the same removal path as any other operation, which
		// detaches handlers and reports errors.
		_downloadCompleteHandler = new Handler<Operation<FolioDownloadProgress>>() {
			@Override
			public void onDispatch(Operation<FolioDownloadProgress> operation) {
				onOperationRemove(operation);
			}
		};
		_downloadStateChangeHandler = new Handler<Operation<FolioDownloadProgress>>() {
			@Override
			public void onDispatch(Operation<FolioDownloadProgress> operation) {
				onOperationStateChange(operation);
			}
		};
		_downloadProgressHandler = new Handler<Operation<FolioDownloadProgress>>() {
			// One handler instance is added to every download, so this holds the last value sent
			// for whichever download reported most recently.
			private int _lastProgress = -1;
			@Override
			public void onDispatch(Operation<FolioDownloadProgress> operation) {
				try {
					FolioDownloadProgress progress = operation.getProgress();
					// Progress in tenths of a percent, used only to drop repeated reports. For
					// example, 512 of 1024 bytes gives 500, and any later report that still gives
					// 500 sends nothing.
					int progInt = (int) ((progress.getBytesDownloaded() * 1000d) / progress.getTotalBytes());
					if (progInt != _lastProgress) {
						_lastProgress = progInt;
						JSONObject update = new JSONObject();
						update.put("step", getDownloadStep(operation));
						// The value sent is a percentage, not the per-mille figure used above for
						// change detection.
						update.put("progress", normalizeProgress(progress));
						sendTransactionUpdate(update, operation);
					}
				} catch (JSONException e) {
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject init = null;
		try {
			init = new JSONObject();
			init.put("path", getName());

			JSONObject transactionsUpdate = new JSONObject();

			JSONArray allTransactionJSON = new JSONArray();
			// Copies the values so the loop works on a snapshot of the manager's current
			// operations.
			List<Operation<?>> ops = new ArrayList<Operation<?>>( _operationManager.getCurrentOperations().values());
			for (Operation<?> op : ops) {
				OperationOwner owner = op.getOwner();
				// Only folio-owned operations are listed, since each entry carries a folio id; the
				// others are neither reported nor registered here.
				if (owner != null && owner instanceof Folio) {
					Folio folio = (Folio) owner;
					JSONObject propsJson = getOperationPropsJSON(op);
					propsJson.put("id", op.getId());
					propsJson.put("folio", folio.getId());
					propsJson.put("type", getOperationType(op));
					allTransactionJSON.put(propsJson);
					// Registering here attaches handlers, so later state and progress of these
					// running operations reach the page.
					registerSignalHandler(op.getId(), op);
				}
			}
			transactionsUpdate.put("_allTransactions", allTransactionJSON);

			init.put("update", transactionsUpdate);
		} catch (JSONException e) {
			// If any JSON step fails, the whole init payload is dropped and null is returned.
			init = null;
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
		return init;
	}

	@Override
	protected void add(JsApiAction action) {
		try {
			Operation<?> operation = null;
			// getString throws when type or id is missing. The catch below then logs, and nothing
			// is sent back, not even a remove.
			String type = action.data.getString("type");
			String id = action.data.getString("id");
			// optString returns an empty string when folio is absent. folio then stays null, so
			// every folio-based type is refused.
			String folioID = action.data.optString("folio");
			Folio folio = null;
			JSONObject operationJson = action.data;

			if (!Strings.isNullOrEmpty(folioID)) {
				folio = _libraryModel.getFolios().get(folioID);
			}

			if (type.equals("LibraryUpdateTransaction")) {
				// Library-wide operations are created only when the library model has no
				// state-changing operation in progress; otherwise operation stays null.
				if (_libraryModel.getCurrentStateChangingOperation() == null) {
					operation = _libraryOperationFactory.createUpdate(id, _libraryModel);
				}
			} else if (type.equals("PreviewImageTransaction")) {
				if (folio != null) {
					boolean isPortrait = action.data.optBoolean("isPortrait");
					int h = action.data.optInt("height");
					int w = action.data.optInt("width");
					// optBoolean and optInt default to false and 0, so a missing isPortrait gives
					// landscape and missing sizes are passed as 0.
					operation = _libraryOperationFactory.createLoadPreview(id, folio, isPortrait ? Orientation.PORTRAIT : Orientation.LANDSCAPE, w, h);
				}
			} else if (type.equals("DownloadTransaction")) {
				if (folio != null && folio.isNewStateChangingOperationAllowed()) {
					operation = _libraryOperationFactory.createFolioDownload(id, folio);
				}
			} else if (type.equals("ViewTransaction")) {
				if (folio != null) {
					operation = _libraryOperationFactory.createViewFolio(id, folio);
				}
			} else if (type.equals("UpdateTransaction")) {
				if (folio != null && folio.isNewStateChangingOperationAllowed()) {
					operation = _libraryOperationFactory.createFolioUpdate(id, folio);
				}
			} else if (type.equals("ArchiveTransaction")) {
				if (folio != null && folio.isNewStateChangingOperationAllowed()) {
					operation = _libraryOperationFactory.createFolioArchive(id, folio);
				}
			} else if (type.equals("PurchaseTransaction")) {
				if (folio != null && folio.isNewStateChangingOperationAllowed()) {
					// A purchase needs the current activity to be a LibraryActivity; from any
					// other screen the request is refused.
					Activity activity = MainApplication.getCurrentActivity();
					if (activity instanceof LibraryActivity) {
						operation = _libraryOperationFactory.createFolioPurchase(id, folio, (LibraryActivity) activity);
					}
				}
			} else if (type.equals("UserSigninTransaction")) {
				if (_libraryModel.getCurrentStateChangingOperation() == null) {
					String username = action.data.optString("username");
					String password = action.data.optString("password");
					String token = action.data.optString("token");
					operation = _libraryOperationFactory.createSignIn(id, username, password, token);
				}
			} else if (type.equals("UserSignoutTransaction")) {
				if (_libraryModel.getCurrentStateChangingOperation() == null) {
					operation = _libraryOperationFactory.createSignOut(id);
				}
			} else if (type.equals("FolioInfoTransaction")) {
				if (_libraryModel.getCurrentStateChangingOperation() == null) {
					String productId = action.data.optString("productId");
					operation = _libraryOperationFactory.createGetFolioInfo(id, productId, _libraryModel);
				}
			}
			else {
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: transaction type received from javascript is not recognized");
			}

			// A refused or unknown request still gets a reply: the id that JavaScript proposed is
			// removed on its side.
			if (operation != null) {
				// Registration comes before the property update, so the add message goes out
				// before the first update for this id.
				registerOperation(id, operation, operationJson);
				sendOperationProperties(operation);
			} else {
				sendRemoveSignal(id);
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on add action");
		}
	}

	@Override
	protected void call(JsApiAction action) {
		try {
			// Strips the fixed prefix and the last two characters, so the path must have exactly
			// this form. For example, "transactionManager._allTransactions['d1']" gives "d1".
			String id = action.path.substring("transactionManager._allTransactions['".length(), action.path.length() - 2);
			Operation<?> operation = _allOperations.get(id);
			// Only the five method names below are acted on; any other name is ignored without a
			// log entry.
			String method = action.data.getString("method");
			if (operation == null || method == null) {
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the opertion id or method received from javascript is not recognized by native viewer");
			} else if (method.equals("start")) {
				try {
					// Operations run on the injected BackgroundExecutor. Starting an operation
					// that has already started is logged, not rethrown.
					operation.start(_executor);
				} catch (Operation.DoubleStartException e) {
					DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Unexpected double start");
				}
			} else if (method.equals("pause")) {
				if (!operation.pause()) {
					DpsLog.w(DpsLogCategory.JS_BRIDGE, "pause failed, operation id =%s", id);
				}
			} else if (method.equals("resume")) {
				if (!operation.resume()) {
					DpsLog.w(DpsLogCategory.JS_BRIDGE, "resume failed, operation id =%s", id);
				}
			} else if (method.equals("cancel")) {
				if (!operation.cancel()) {
					DpsLog.w(DpsLogCategory.JS_BRIDGE, "cancel failed, operation id =%s", id);
				}
			} else if (method.equals("suspend")) {
				if (!operation.suspend()) {
					DpsLog.w(DpsLogCategory.JS_BRIDGE, "suspend failed, operation id =%s", id);
				}
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void registerSignalHandler(String id, Operation<?> operation) {
		// The operation goes into the map first, which makes it reachable through call even before
		// any of its signals fire.
		_allOperations.put(id, operation);
		// Downloads get the handler set that also listens to progress, while other operations
		// report only state changes and removal. The raw Handler casts let the Void-typed handlers
		// attach to operations of any progress type.
		if (operation instanceof BaseFolioDownload) {
			BaseFolioDownload download = (BaseFolioDownload) operation;
			download.getRemovedSignal().add(_downloadCompleteHandler);
			download.getStateChangeSignal().add(_downloadStateChangeHandler);
			download.getProgressSignal().add(_downloadProgressHandler);
		} else {
			operation.getRemovedSignal().add((Handler)_operationRemovedHandler);
			operation.getStateChangeSignal().add((Handler)_operationStateChangeHandler);
		}
	}

	protected void registerOperation(String id, Operation<?> operation, JSONObject operationJson) throws JSONException {
		registerSignalHandler(id, operation);

		// A null JSON skips the add broadcast. add always passes action.data, so mediators other
		// than the originating one learn of the new transaction.
		if (operationJson != null) {
			sendTransactionAdd(operationJson);
		}
	}

	private void sendOperationProperties(Operation<?> operation) {
		try {
			sendTransactionUpdate(getOperationPropsJSON(operation), operation);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	private JSONObject getOperationPropsJSON(Operation<?> operation) {
		JSONObject props = new JSONObject();
		if (operation != null) {
			try {
				// If a JSON step fails, filling stops at that point and the properties set so far
				// are returned.
				props.put("isCancelable", operation.isCancelable());
				props.put("isPausable", operation.isPausable());
				props.put("isDeterminate", operation.isDeterminate());
				props.put("state", getOperationState(operation));

				if (operation instanceof BaseFolioDownload) {
					props.put("step", getDownloadStep((BaseFolioDownload) operation));
					// Downloads also report their step (0 before, 1 while, 2 after downloading)
					// and a percentage.
					props.put("progress", normalizeProgress((FolioDownloadProgress) operation.getProgress()));
				}
			} catch (JSONException e) {
				DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			}
		}
		return props;
	}

	private void operationComplete(Operation<?> operation) {
		// The id is removed first, so call no longer finds the operation even if sending the
		// update below fails.
		_allOperations.remove(operation.getId());
		try {
			Throwable throwable = operation.getThrowable();
			// The error goes out as an update before the remove message, so the page receives the
			// error code while the id is still present.
			if (throwable != null) {
				JSONObject code = new JSONObject();
				// ViewerException subtypes get specific codes from getErrorCode; other throwables
				// only distinguish an unknown host.
				if (throwable instanceof ViewerException) {
					code.put("code", getErrorCode((ViewerException) throwable));
				} else {
					code.put("code", getGenericErrorCode(throwable));
				}
				JSONObject update = new JSONObject();
				update.put("error", code);
				sendTransactionUpdate(update, operation);
			}
			sendRemoveSignal(operation.getId());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	private void sendRemoveSignal(String id) {
		try {
			JSONObject remove = new JSONObject();
			remove.put("remove", id);
			// Sent to the list path itself rather than to the item's path, since the item is being
			// deleted.
			sendUpdate(remove, "_allTransactions");
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	private void onOperationStateChange(Operation<?> operation) {
		DpsLog.d(DpsLogCategory.JS_BRIDGE, "operationStateChange, %s", operation.getState());
		try {
			JSONObject update = new JSONObject();

			update.put("state", getOperationState(operation));

			// Each operation kind adds its own field: previews send the image path, downloads the
			// step, and a completed folio info request the id of the folio it returned.
			if (operation instanceof LoadPreview) {
				update.put("previewImageURL", ((LoadPreview) operation).getPreviewImagePath());
			} else if (operation instanceof BaseFolioDownload) {
				update.put("step", getDownloadStep((BaseFolioDownload) operation));
			} else if (operation instanceof GetFolioInfo ) {
				if (operation.getState().equals(OperationState.COMPLETED)){
					if (((GetFolioInfo) operation).getFolio() != null){
						// notify folio updated
						JSONArray foliosArray = new JSONArray();
						Folio folio = ((GetFolioInfo) operation).getFolio();
						foliosArray.put(folio.getId());
						update.put("folios", foliosArray);
					}
				}
			}
			sendTransactionUpdate(update, operation);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void onOperationRemove(Operation<?> operation) {
		DpsLog.d(DpsLogCategory.JS_BRIDGE, "operation[%s] removed", operation.getId());
		if (operation instanceof BaseFolioDownload) {
			// Handlers stay attached when a failure is not terminal, so a failed operation that
			// can retry keeps reporting. The page is still told of the removal, and _allOperations
			// still drops the id.
			if (operation.getState() != OperationState.FAILED || operation.isFailureTerminal()) {
				operation.getRemovedSignal().remove((Handler)_downloadCompleteHandler);
				operation.getProgressSignal().remove((Handler)_downloadProgressHandler);
				operation.getStateChangeSignal().remove((Handler)_downloadStateChangeHandler);
			}
		} else {
			if (operation.getState() != OperationState.FAILED || operation.isFailureTerminal()) {
				operation.getRemovedSignal().remove((Handler)_operationRemovedHandler);
				operation.getStateChangeSignal().remove((Handler)_operationStateChangeHandler);
			}
		}
		operationComplete(operation);
	}

	private void sendTransactionUpdate(JSONObject update, Operation<?> operation) throws JSONException {
		JSONObject info = new JSONObject();
		info.put("update", update);
		// The target path embeds the operation id in the same form that call parses back, for
		// example _allTransactions['d1'].
		sendUpdate(info, "_allTransactions['" + operation.getId() + "']");
	}

	private void sendTransactionAdd(JSONObject message) throws JSONException {

		// Adds are broadcast only while the service is active.
		if (!_active) {
			return;
		}

		String id = message.getString("id");
		String sId = null;

		// ids not starting with "Native-" carry the originating mediator's id as prefix;
		// that mediator is skipped, all others receive the "add" message
		if (!id.startsWith("Native-")) {
			String[] msgId = id.split("-");
			if (msgId != null && msgId.length > 0) {
				sId = msgId[0];
			}
		}
		// Iterates over a copy of _mediators, so changes to the list during sending do not affect
		// this loop.
		for (JsApiMediator mediator : new ArrayList<JsApiMediator>(_mediators)) {

			DpsLog.d(DpsLogCategory.JS_BRIDGE, "TransactionManager.sendTransactionAdd, message.id=%s, mediatorId=%s", sId != null ? sId : "null", mediator.getId());
			if (sId != null && sId.equals(mediator.getId())) {
				continue;
			}
			JSONArray fromNative = new JSONArray();
			fromNative.put(message);
			JSONObject add = new JSONObject();
			add.put("add", fromNative);
			// Each mediator gets its own add message targeting the list path under this service's
			// name.
			mediator.sendJsonUpdate(add, getName() + "._allTransactions");
		}
	}

	private float normalizeProgress(FolioDownloadProgress progress) {
		// The total is taken as a double so the division keeps fractions; 256 of 1024 bytes gives
		// 25.0.
		double total = progress.getTotalBytes();
		// ratio of completed download in percent
		return (float) ((progress.getBytesDownloaded() / total) * 100);
	}

	/**
	 * Maps states to the numbers the page expects: 0 initialized, 100 paused, 200 active, 400
	 * completed, and -1 cancelled or suspended. Any other state gives 0.
	 */
	private int getOperationState(Operation<?> operation) {
		int state = 0;
		if (operation.getState() == OperationState.INITIALIZED) {
			state = 0;
		} else if (operation.getState() == OperationState.PAUSED) {
			state = 100;
		} else if (operation.getState() == OperationState.ACTIVE) {
			state = 200;
		} else if (operation.getState() == OperationState.COMPLETED) {
			state = 400;
		} else if (operation.getState() == OperationState.FAILED) {
			// A failed download reports 100, the same value as paused, while any other failed
			// operation reports -100.
			state = operation instanceof BaseFolioDownload ? 100 : -100;
		} else if (operation.getState() == OperationState.CANCELLED) {
			state = -1;
		} else if (operation.getState() == OperationState.SUSPENDED) {
			state = -1;
		}

		return state;
	}

	private int getDownloadStep(Operation<FolioDownloadProgress> operation) {
		int step = 0;
		FolioDownloadProgress.State state = operation.getProgress().getState();
		// Relies on the declaration order of FolioDownloadProgress.State: every state declared
		// before DOWNLOADING is step 0, and every state after it is step 2.
		if (state.ordinal() < FolioDownloadProgress.State.DOWNLOADING.ordinal()) {
			step = 0;
		} else if (state.ordinal() > FolioDownloadProgress.State.DOWNLOADING.ordinal()) {
			step = 2;
		} else {
			step = 1;
		}
		return step;
	}

	private String getOperationType(Operation<?> operation) {
		// The checks run in order and the first match wins; an operation matching none of these
		// types gives an empty string.
		String jsTYpe = operation instanceof FolioDownload ? "DownloadTransaction"
			: operation instanceof FolioUpdate ? "UpdateTransaction"
			: operation instanceof LoadPreview ? "PreviewImageTransaction"
			: operation instanceof LibraryUpdate ? "LibraryUpdateTransaction"
			: operation instanceof ViewFolio ? "ViewTransaction"
			: operation instanceof FolioArchive ? "ArchiveTransaction"
			: operation instanceof FolioPurchase ? "PurchaseTransaction"
			: operation instanceof GetFolioInfo ? "FolioInfoTransaction"
			: "";

		return jsTYpe;
	}

	private int getGenericErrorCode(Throwable throwable) {
		// UnknownHostException maps to -100, the same code NetworkUnavailableException gets in
		// getErrorCode; every other throwable gives -900.
		return (throwable instanceof UnknownHostException) ?
				-100 :
				-900;
	}

	private int getErrorCode(ViewerException exception) {
		// -150 is the default, so an INVALID_TICKET distribution error,
		// ENTITLEMENT_VERIFICATION_FAILED and INVALID_CREDENTIALS all end with -150 through
		// branches that only break.
		int errorCode = -150;
		// Types are tested in order, so an exception that matches several branches gets the code
		// of the first one.
		if (exception instanceof DistributionException) {
			if (exception.getErrorCode() == ViewerExceptionCode.INVALID_TICKET) {
				errorCode = -150;
			} else if (exception.getErrorCode() == ViewerExceptionCode.BAD_RESPONSE
					|| exception.getErrorCode() == ViewerExceptionCode.UNEXPECTED_CONTENT_TYPE) {
				errorCode = -510;
			} else {
				errorCode = -110;
			}

		} else if (exception instanceof FolioDownloadException) {
			FolioDownloadException non200ResponseException = (FolioDownloadException) exception;
			// Storage problems map to -500, unsupported versions to -400, failed verification to
			// -300 and refused completion to -100; any other code falls to -900.
			switch (non200ResponseException.getErrorCode()) {
				case APP_VERSION_NOT_SUPPORTED:
				case FOLIO_FORMAT_VERSION_NOT_SUPPORTED:
					errorCode = -400;
					break;
				case DOWNLOAD_COMPLETE_NOT_ACCEPTED:
					errorCode = -100;
					break;
				case DOWNLOAD_VERIFICATION_FAILED:
					errorCode = -300;
					break;
				case ENTITLEMENT_VERIFICATION_FAILED:
					break;
				case NOT_ENOUGH_SPACE_TO_DOWNLOAD:
				case SD_FILESYSTEM_ERROR:
				case EXTERNAL_STORAGE_ERROR:
					errorCode = -500;
					break;
				default:
					errorCode = -900;
					break;
			}

		} else if (exception instanceof EntitlementException) {
			EntitlementException entitlementException = (EntitlementException) exception;

			switch (entitlementException.getErrorCode()) {
				case INVALID_CREDENTIALS:
					break;
				default:
					errorCode = -900;
					break;
			}
		} else if (exception instanceof ManifestRetrievalFailedException) {
			errorCode = -510;
		} else if (exception instanceof MetadataRetrievalFailedException) {
			errorCode = -510;
		} else if (exception instanceof NetworkUnavailableException) {
			errorCode = -100;
		} else if (exception instanceof OperationException) {
			errorCode = -900;
		}else if (exception instanceof PurchasingException) {
			errorCode = -210;
		}  else if (exception instanceof SectionDownloadException) {
			errorCode = -510;
		}  else if (exception instanceof PartDownloadException) {
			errorCode = -510;
		} else {
			errorCode = -900;
		}
		return errorCode;
	}

}
