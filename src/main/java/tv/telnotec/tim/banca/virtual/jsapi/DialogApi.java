/*
 * Serves the JavaScript bridge service named dialogService. call reads a method and a url from the
 * action data. With "open" it shows the url in the in-app browser on top of the current activity,
 * and with "openExternal" it hands the parsed Uri to the injected ExternalIntentHandler.
 * getInitJson tells the page the service path, and unknown methods or missing keys are only
 * logged.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.InAppBrowserActivity;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;

@Singleton
public class DialogApi extends JsApiService{
    ExternalIntentHandler _externalIntentHandler;

    @Inject
    public DialogApi(ExternalIntentHandler externalIntentHandler) {
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName() {
        return "dialogService";
    }

    @Override
    protected JSONObject getInitJson(){
        JSONObject result = null;

        try {
            result = new JSONObject();
            result.put("path", getName());

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // The result is null whenever the init JSON could not be built.
            result = null;
        }

        return result;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            // Both keys are read with getString, so an action missing either method or url throws
            // JSONException. Nothing is opened in that case, even for a method that would not need
            // the url.
            String methodName = action.data.getString("method");
            String uri = action.data.getString("url");

            if(methodName.equals("open")){
                openUrl(uri);

            }else if(methodName.equals("openExternal")){
                _externalIntentHandler.handleUri(Uri.parse(uri));

            }else{
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }


        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    private void openUrl(String uri){
        Activity currentActivity = MainApplication.getCurrentActivity();
        Intent webIntent;

        // Without a current activity there is no context to start the browser from, so the request
        // is dropped with an error log.
        if (currentActivity != null) {
            webIntent = new Intent(currentActivity, InAppBrowserActivity.class);
            webIntent.putExtra("url", uri);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running InAppBrowserActivity
            // forward instead of stacking a second one, and the url travels in the "url" extra.
            webIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            currentActivity.startActivity(webIntent);

        } else {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot open folio because the currentActivity is null");

        }

    }

}
