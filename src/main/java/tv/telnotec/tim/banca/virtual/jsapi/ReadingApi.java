/*
 * Publishes the folio currently being read to page script under the path readingService. On
 * activation it attaches signals to the current folio and follows the view model's current-folio
 * signal. A switch moves those signals to the new folio and sends its full JSON.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.Signal;

@Singleton
public class ReadingApi extends FolioApiService 
{
	private FolioViewModel _folioViewModel = null;
	private  Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

	@Inject
	public ReadingApi(FolioViewModel folioViewModel) {
		_folioViewModel = folioViewModel;
	}

	@Override
	public String getName() {
		return "readingService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject initJson = null;
		try {
			// Produces {"path":"readingService","update":{"currentFolio":{...}}}, the same shape
			// sent when the current folio changes.
			initJson = getFolioUpdateJson(getCurrentFolio());
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			initJson = null;
		}
		return initJson;
	}

	@Override
	public JSONObject onActivate() {
		// init creates the change handler, so it has to run before that handler is added to the
		// signal.
		init();
		addFolioSignals(getCurrentFolio());
		_folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);
		return super.onActivate();
	}

	@Override
	protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException {
		JSONObject msg = new JSONObject();
		msg.put("update", update);
		// Every folio update goes to currentFolio, whichever folio it came from, since only one is
		// tracked.
		sendUpdate(msg, "currentFolio");
	}

	@Override
	protected void init() {
		super.init();

		_currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {

			@Override
			public void onDispatch(ChangeSignalMessage<Folio> value) {
				onCurrentFolioChanged(value.getOldValue(), value.getNewValue());
			}
		};
	}

	private Folio getCurrentFolio() {
		return _folioViewModel.getCurrentFolio();
	}

	private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio) {
		// Signals are always detached from the old folio. When the new folio is null, nothing is
		// sent and the page keeps its previous currentFolio.
		removeFolioSignals(oldFolio);
		if (newFolio != null) {
			addFolioSignals(newFolio);
			try {
				JSONObject msg = getFolioUpdateJson(newFolio);
				sendUpdate(msg);
			}
			catch (JSONException e) {
				DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			}
		}
	}

	private JSONObject getFolioUpdateJson(Folio folio) throws JSONException {
		JSONObject msg = new JSONObject();
		msg.put("path", getName());

		JSONObject update = new JSONObject();
		update.put("currentFolio", getFolioJson(folio));
		msg.put("update", update);

		return msg;
	}
}
