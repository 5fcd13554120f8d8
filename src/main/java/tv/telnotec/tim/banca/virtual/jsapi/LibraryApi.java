/*
 * Publishes the library's folio collection to page script under the path libraryService. On
 * activation it sends the whole folio map and subscribes to the model's add and remove signals. It
 * also attaches per-folio signals through FolioApiService, so later changes go out as add, remove
 * or per-folio update messages. init must run before the handlers are registered, because it
 * creates them.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;

@Singleton
public class LibraryApi extends FolioApiService
{
	private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
	private Signal.Handler<List<Folio>> _folioAddedHandler = null;

	private LibraryModel _libraryModel = null;

	@Inject
	LibraryApi(LibraryModel libraryModel) {
		_libraryModel = libraryModel;
	}

	@Override
	public String getName() {
		return "libraryService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject initJson = null;

		try {
			initJson = new JSONObject();
			initJson.put("path", getName());
			JSONObject update = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();
			// Iterates a clone of the model map rather than the live one. A null map yields an
			// empty folioMap array instead of a missing key.
			Map<String, Folio> folioMapCopy = folioMap != null ? folioMap.clone() : null;
			if (folioMapCopy != null) {
				for (Folio folio : folioMapCopy.values()) {
					jsonArray.put(getFolioJson(folio));
				}
			}

			update.put("folioMap", jsonArray);
			initJson.put("update", update);
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			initJson = null;
		}
		return initJson;
	}

	@Override
	public JSONObject onActivate() {
		// Runs before registration. Adding the handlers first would register the null values the
		// fields start with.
		init();
		SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();
		if (folioMap != null) {
			folioMap.getAddSignal().add(_folioAddedHandler);
			folioMap.getRemoveSignal().add(_folioRemovedHandler);

			// Folios already present never fire the add signal, so their signals are attached
			// here.
			for (Folio folio : folioMap.values()) {
				addFolioSignals(folio);
			}
		}
		return super.onActivate();
	}

	@Override
	protected void init() {
		super.init();

		_folioAddedHandler = new Signal.Handler<List<Folio>>(){

			@Override
			public void onDispatch(List<Folio> value) {
				onFolioAdded(value);
			}
		};
		_folioRemovedHandler = new Signal.Handler<List<Folio>>(){

			@Override
			public void onDispatch(List<Folio> value) {
				onFolioRemoved(value);
			}
		};
	}

	@Override
	protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException {
		JSONObject msg = new JSONObject();
		msg.put("update", update);
		// Addresses one entry by id: a folio with id abc gives the path folioMap['abc'].
		sendUpdate(msg, "folioMap['" + folio.getId() + "']");
	}

	private void sendFolioMapUpdate(JSONObject update) throws JSONException {
		sendUpdate(update, "folioMap");
	}

	/**
	 * Sends {"add":[...]} under folioMap with one full folio JSON per added folio. A JSON error
	 * drops the whole batch, though signals already attached stay attached.
	 */
	private void onFolioAdded(List<Folio> value) {
		try {
			JSONObject msg = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (Folio folio : value) {
				addFolioSignals(folio);
				jsonArray.put(getFolioJson(folio));
			}

			msg.put("add", jsonArray);
			sendFolioMapUpdate(msg);
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	/**
	 * Removal sends only the ids, as {"remove":["abc",...]}, after each folio's signals are
	 * detached.
	 */
	private void onFolioRemoved(List<Folio> value) {
		try {
			JSONObject msg = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (Folio folio : value) {
				removeFolioSignals(folio);
				jsonArray.put(folio.getId());
			}

			msg.put("remove", jsonArray);
			sendFolioMapUpdate(msg);
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
}
