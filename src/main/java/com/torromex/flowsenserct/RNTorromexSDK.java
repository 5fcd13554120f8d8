/*
 * Exposes a React Native native module, registered to JavaScript as TorromexSDK, that forwards
 * calls for contact settings, user data, key-values, events, push tokens and location to the
 * flowsense SDK classes. On the first host resume, startTorromex installs a PushCallback and
 * registers two app-local broadcast receivers. Pushes received or clicked are turned from a
 * TorromexNotification into JSON, then into a WritableMap, and emitted to JS as
 * pushReceivedCallback or pushClickedCallback. Event bodies from JS go the other way:
 * readableMapToMap and readableArrayToList build plain Java maps and lists, while push messages
 * from JS are flattened to strings by toMap. Location monitoring starts either at once or later
 * from onRequestPermissionsResult, once the runtime permission result arrives.
 */
package com.torromex.flowsenserct;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.TorromexSDK;
import com.torromex.flowsensesdk.KeyValues.KeyValuesManager;
import com.torromex.flowsensesdk.PushNotification.FCM.TorromexPushToken;
import com.torromex.flowsensesdk.PushNotification.TorromexNotification;
import com.torromex.flowsensesdk.PushNotification.TorromexPushService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNTorromexSDK extends ReactContextBaseJavaModule implements PermissionListener, LifecycleEventListener {

    /**
     * Same object as the constructor argument; startTorromex compares it against registeredContext
     * by reference, not by equals.
     */
    private ReactApplicationContext reactApplicationContext;
    /**
     * Intent action that receivedNotifReceiver filters on.
     */
    public static String RECEIVED_PUSH = "PUSH_RECEIVED";
    /**
     * Intent action that clickedNotifReceiver filters on.
     */
    public static String CLICKED_PUSH = "PUSH_CLICKED";

    /**
     * Counts passes through the zero check in startTorromex. Nothing in this class lowers it, so
     * only the first resume of a module instance does any work there, and every later resume skips
     * the block.
     */
    private int activityCount = 0;
    /**
     * Static, so it outlives a single module instance. When a new React context brings a new
     * module, the differing reference makes startTorromex set up the callback and receivers again
     * for that context.
     */
    private static ReactApplicationContext registeredContext;
    /**
     * Request code sent with every location permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 122;


    /**
     * Registering as a lifecycle listener is what drives startTorromex through onHostResume.
     * Nothing else in this class calls it.
     */
    public RNTorromexSDK(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    private void startTorromex(){

        if (activityCount == 0){
            // The push callback and the React context it was set up for mark "set up already".
            // Both broadcast receivers are registered only when no callback exists yet or the
            // context has changed, so the same listeners are not registered twice per context.
            if(TorromexPushService.getInstance().getPushCallbacks() == null || registeredContext != reactApplicationContext) {
                registeredContext = reactApplicationContext;
                TorromexPushService.getInstance().setPushCallback(new PushCallback(getReactApplicationContext()));
                receivedNotifReceiver();
                clickedNotifReceiver();
            }
            activityCount++;

            // App-usage monitoring needs an attached Activity. If none is attached at this first
            // resume, the step is skipped, and because activityCount is already 1 it is not
            // retried on later resumes.
            if(reactApplicationContext != null && getCurrentActivity() != null){
                try{
                    // The application context is cast to Application for
                    // MonitorAppUsage.getInstance. Any exception is printed and logged, so a
                    // failure here leaves the rest of the module working.
                    MonitorAppUsage.getInstance((Application) reactApplicationContext.getApplicationContext()).startFromActivity(getCurrentActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("TorromexSDK", ex.toString());
                }
            }
        }

    }

    @ReactMethod
    public void pushNotificationsEnabled(boolean enabled){
        // This toggle and the two below pass the JS flag straight to the matching TorromexSDK
        // static, together with the React context.
        TorromexSDK.pushNotificationsEnabled(getReactApplicationContext(), enabled);
    }

    @ReactMethod
    public void smsEnabled(boolean enabled){
        TorromexSDK.smsEnabled(getReactApplicationContext(), enabled);
    }

    @ReactMethod
    public void emailEnabled(boolean enabled){
        TorromexSDK.emailEnabled(getReactApplicationContext(), enabled);
    }

    @ReactMethod
    public void createNotificationChannel(String notificationChannelName){
        TorromexSDK.createNotificationChannel(getReactApplicationContext(), notificationChannelName);
    }

    @ReactMethod
    public void isAtHome(Callback callback, Callback errorCallback) {

        // Exactly one callback fires. On success it gets the value from isInsideHome; on any
        // exception from DeviceModel it gets the exception message, which may be null.
        try {
            callback.invoke(com.torromex.flowsensesdk.Model.DeviceModel.getInstance(getReactApplicationContext()).isInsideHome());
        }catch (Exception ex){
            errorCallback.invoke(ex.getMessage());
        }
    }

    @ReactMethod
    public void isAtWork(Callback callback, Callback errorCallback) {

        try {
            // Same pattern as isAtHome, reading isInsideWork instead.
            callback.invoke(com.torromex.flowsensesdk.Model.DeviceModel.getInstance(getReactApplicationContext()).isInsideWork());
        }catch (Exception ex){
            errorCallback.invoke(ex.getMessage());
        }

    }

    @ReactMethod
    public void startTorromexService(String appKey){
        // An attached Activity is preferred as the init context. With none attached, for example
        // before any activity has resumed, the application context is used instead.
        Context currentActivity = reactApplicationContext.getCurrentActivity();
        if(currentActivity == null)
            TorromexSDK.init(appKey,reactApplicationContext.getApplicationContext());
        else
            TorromexSDK.init(appKey,currentActivity);
    }

    @ReactMethod
    public void startMonitoringLocation(){
        // Starts monitoring with no permission check at all; requestAlwaysAuthorization is the
        // path that asks for permission first.
        TorromexSDK.startMonitoringLocation(getReactApplicationContext().getBaseContext());
    }

    @ReactMethod
    public void setKeyValueString(String key, String value){
        // A new KeyValuesManager is built on each call, and the setKeyValues overload is picked by
        // the static type of the value.
        KeyValuesManager keyValuesManager = new KeyValuesManager(getReactApplicationContext());
        keyValuesManager.setKeyValues(key,value);
    }

    @ReactMethod
    public void setKeyValueBoolean(String key, Boolean value){
        KeyValuesManager keyValuesManager = new KeyValuesManager(getReactApplicationContext());
        keyValuesManager.setKeyValues(key,value);
    }

    @ReactMethod
    public void setKeyValueNumber(String key, Double value){
        // JS numbers arrive as Double. Any exception is logged at verbose level, and the call
        // returns normally without telling JS.
        try{
            KeyValuesManager keyValuesManager = new KeyValuesManager(getReactApplicationContext());
            keyValuesManager.setKeyValues(key,value);
        } catch (Exception ex) {
            Log.v(TAG, ex.toString());
        }
    }

    @ReactMethod
    public void setKeyValueDate(String key, Double value){
        try{
            // longValue truncates toward zero, so 1500.9 becomes Date(1500). A null value throws
            // here and is caught below.
            Date mDate = new Date(value.longValue());

            KeyValuesManager keyValuesManager = new KeyValuesManager(getReactApplicationContext());
            keyValuesManager.setKeyValues(key, mDate);
        } catch (Exception ex) {
            Log.v(TAG, ex.toString());
        }
    }

    @ReactMethod
    public void commitChanges(){
        // Uses its own KeyValuesManager instance, separate from the ones the setKeyValue methods
        // build.
        KeyValuesManager keyValuesManager = new KeyValuesManager(getReactApplicationContext());
        keyValuesManager.commitChanges();
    }

    @ReactMethod
    public void updatePartnerUserID(String id){
        TorromexSDK.updatePartnerUserId(id, getReactApplicationContext());
    }


    @ReactMethod
    public void inAppEvent(String eventDescription, ReadableMap eventBody){
        // The body goes through readableMapToMap before sending. Tagged date keys therefore become
        // Date values, and every number becomes a Double.
        TorromexSDK.sendEvent(eventDescription,
                readableMapToMap(eventBody),
                getReactApplicationContext());
    }


    @ReactMethod
    public void inAppEventLocalized(String eventDescription, ReadableMap eventBody){

        // Uses the same conversion as inAppEvent; only the SDK entry point differs.
        TorromexSDK.sendGeolocalizedEvent(eventDescription,
                readableMapToMap(eventBody),
                getReactApplicationContext()
                );
    }


    /**
     * Holds the same text as the literal tag that the other log calls in this class pass.
     */
    private static final String TAG = "TorromexSDK";

    @ReactMethod
    public void updateEmail(String email){
        TorromexSDK.updateEmail(email,getReactApplicationContext());
    }

    @ReactMethod public void updatePhoneNumber(String phoneNumber) {
        TorromexSDK.updatePhoneNumber(phoneNumber,getReactApplicationContext());
    }



    /**
     * Recursively copies a JS object into a HashMap. Booleans stay Boolean, every number becomes a
     * Double (3 becomes 3.0), and strings stay String. Nested objects recurse through this method
     * and arrays through readableArrayToList, and a JS null is kept as a null value under its key.
     */
    private Map<String, Object> readableMapToMap(final ReadableMap readableMap) {
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        Map<String, Object> map = new HashMap<>();
        ReadableType type;
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            type = readableMap.getType(key);

            // Keys prefixed with "FSDate_" carry a timestamp in milliseconds and are stored as Date without the prefix
            if (key.contains("FSDate_")){
                if (type == ReadableType.Number) {
                    try{
                        Long longDate = Double.valueOf(readableMap.getDouble(key)).longValue();
                        Date date = new Date(longDate);
                        map.put(key.replace("FSDate_", ""), date);
                    } catch (Exception ex){
                        Log.v(TAG, "Could not build Date from Long");
                    }
                } else {
                    Log.v(TAG,"Long Date is not correct! Skipping key-value pair");
                }

                // Skips the general switch, so a tagged key is never also stored under its
                // original name.
                continue;
            }

            switch (type) {
                case Null:
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    map.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    map.put(key, readableMap.getString(key));
                    break;
                case Map:
                    map.put(key, readableMapToMap(readableMap.getMap(key)));
                    break;
                case Array:
                    map.put(key, readableArrayToList(readableMap.getArray(key)));
                    break;
                default:
                    // Reached only for a ReadableType not listed above. The exception propagates
                    // out to the React method that started the conversion.
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }

        }
        return map;
    }

    /**
     * Mirrors readableMapToMap for arrays and keeps element order. The date tag rule does not
     * apply to array elements, though maps inside the array still get it.
     */
    private List<Object> readableArrayToList(final ReadableArray readableArray) {
        ReadableType type;
        List<Object> elements = new ArrayList<>(readableArray.size());



        for (int i = 0; i < readableArray.size(); i++) {
            type = readableArray.getType(i);

            switch (type) {
                case Null:
                    // Elements are filled in index order, so add(i, ...) always appends at the
                    // end.
                    elements.add(i, null);
                    break;
                case Boolean:
                    elements.add(i, readableArray.getBoolean(i));
                    break;
                case Number:
                    elements.add(i, readableArray.getDouble(i));
                    break;
                case String:
                    elements.add(i, readableArray.getString(i));
                    break;
                case Map:
                    elements.add(i, readableMapToMap(readableArray.getMap(i)));
                    break;
                case Array:
                    elements.add(i, readableArrayToList(readableArray.getArray(i)));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object at index " + i + ".");
            }
        }
        return elements;
    }


    @ReactMethod
    public void stopTorromexService(){
        TorromexSDK.stopTorromexService(getReactApplicationContext());
    }

    @ReactMethod
    public void sendPushToken(final String pushToken) {
        // React methods run on the native modules thread. Posting to the main looper runs
        // TorromexPushToken there, after this method has already returned.
        Handler mainHandler = new Handler(getReactApplicationContext().getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                new TorromexPushToken(getReactApplicationContext(),pushToken).execute();
            }
        };

        mainHandler.post(myRunnable);
    }

    @ReactMethod
   public void sendMessageToTorromex(ReadableMap pushmessage)
    {
        // The message is flattened to String values by toMap, with top-level strings left
        // unquoted. Constructing TorromexHandlePush is the whole call; no method is invoked on the
        // new object.
        new com.torromex.flowsensesdk.PushNotification.FCM.TorromexHandlePush
                (getReactApplicationContext(), toMap(pushmessage, false));
    }

    /**
     * Converts a JSONObject to a React map key by key. A null input and an object with no keys
     * both yield null rather than an empty map, so an emitted event may carry null. Only the value
     * types tested below are copied. A JSONException on a key, including one raised inside
     * jsonToReact, drops just that key.
     */
    private static WritableMap jsonToWritableMap(JSONObject object) {
        WritableMap writableMap = new WritableNativeMap();

        if(object == null){
            return null;
        }
        Iterator it = object.keys();
        if(!it.hasNext()){
            return null;
        }
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                Object value = object.get(key);
                if (value == null) {
                    writableMap.putNull(key);
                }
                else if (value instanceof Boolean) {
                    writableMap.putBoolean(key, (Boolean) value );
                }
                else if (value instanceof Integer) {
                    writableMap.putInt(key, (Integer) value );
                }
                else if (value instanceof Double) {
                    writableMap.putDouble(key, (Double) value );
                }
                else if (value instanceof String)  {
                    writableMap.putString(key, (String) value );
                }
                else if (value instanceof JSONObject)  {
                    writableMap.putMap(key,jsonToWritableMap((JSONObject)value));
                }
                else if (value instanceof JSONArray) {
                    writableMap.putArray(key, jsonToReact((JSONArray) value));
                }
            }
            catch (JSONException e) {

            }
        }

        return writableMap;
    }

    /**
     * Float and Double are tested before the broader Number check. So 2.5 is pushed as a double,
     * while 7 or any other integral Number goes through getInt and is pushed as an int.
     * JSONObject.NULL becomes a JS null.
     */
    private static WritableArray jsonToReact(JSONArray jsonArray) throws JSONException {
        WritableArray writableArray = Arguments.createArray();
        for(int i =0 ;i < jsonArray.length(); i++){
            Object object = jsonArray.get(i);

            if (object instanceof Float || object instanceof Double) {
                writableArray.pushDouble(jsonArray.getDouble(i));
            }
            else if (object instanceof Number) {
                writableArray.pushInt(jsonArray.getInt(i));
            }
            else if (object instanceof String) {
                writableArray.pushString(jsonArray.getString(i));
            }
            else if (object instanceof JSONObject) {
                writableArray.pushMap(jsonToWritableMap(jsonArray.getJSONObject(i)));
            }
            else if (object instanceof JSONArray) {
                writableArray.pushArray(jsonToReact(jsonArray.getJSONArray(i)));
            }
            else if (object == JSONObject.NULL) {
                writableArray.pushNull();
            }
        }
        return writableArray;
    }

    /**
     * Flattens a JS object to String values. Null becomes the empty string, numbers go through
     * String.valueOf(double) so 3 becomes "3.0", and arrays are left out. A nested object is
     * flattened with its strings quoted and stored as the HashMap toString text, so {k: "v", n: 3}
     * becomes {k="v", n=3.0}, in HashMap iteration order.
     */
    private static Map<String, String> toMap(ReadableMap readableMap, boolean surroundStringWithQuotes) {
        Map<String, String> hashMap = new HashMap<>();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        ReadableType type;
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            type = readableMap.getType(key);
            switch (type) {
                case Null:
                    hashMap.put(key, "");
                    break;
                case Boolean:
                    hashMap.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    hashMap.put(key, String.valueOf(readableMap.getDouble(key)));
                    break;
                case String:
                    if (surroundStringWithQuotes) {
                        hashMap.put(key, "\"" + readableMap.getString(key) + "\"");
                    } else {
                        hashMap.put(key, readableMap.getString(key));
                    }
                    break;
                case Map:
                    hashMap.put(key, toMap(readableMap.getMap(key), true).toString());
                    break;
                case Array:
                    // Unimplemented
                    break;
                default:
                    // Do nothing
            }
        }
        return hashMap;
    }


    /**
     * Copies a Bundle into JSON, recursing into nested Bundles and handing every other value to
     * JSONObject.put unchanged. A value that put rejects is logged, and its key is left out.
     */
    private JSONObject bundleToJSON(Bundle bundle){
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                if(bundle.get(key) instanceof Bundle){
                    json.put(key, bundleToJSON((Bundle)bundle.get(key)));
                } else {
                    json.put(key, bundle.get(key));
                }
            } catch(JSONException e) {
                Log.e("TorromexSDK", e.getMessage());
            }
        }
        return json;
    }

    @ReactMethod
    public void requestAlwaysAuthorization() {
        // JS entry point for the permission-then-monitor flow. Nothing is reported back to JS.
        requestAuthAndStartLocation();
    }

    /**
     * Below API 23 (M), location is install-time granted, so monitoring starts at once. From M on,
     * monitoring starts from onRequestPermissionsResult after a grant. If the permission is
     * already held, monitoring starts at once.
     */
    private void requestAuthAndStartLocation(){

        // The base context is used both for the permission checks and for starting monitoring.
        Context _context = getReactApplicationContext().getBaseContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check Permissions Now
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // From Q on, background location is the permission checked. If it is already held,
                // monitoring starts without checking fine location separately.
                if (_context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // ask for permission
                    try {
                        // Requests background and fine location together, and the result returns
                        // through onRequestPermissionsResult. Any exception is only logged,
                        // including the IllegalStateException from getPermissionAwareActivity when
                        // no suitable Activity is attached, and monitoring does not start in that
                        // case.
                        getPermissionAwareActivity().requestPermissions(
                                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION, this);
                    } catch(Exception ex){
                        Log.e("TorromexSDK", ex.getMessage());
                    }
                } else {
                    TorromexSDK.startMonitoringLocation(_context);
                }

            } else {

                // Below Q, only fine location is checked and requested.
                if (_context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // ask for permission
                    try {
                        getPermissionAwareActivity().requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION, this);
                    } catch(Exception ex){
                        Log.e("TorromexSDK", ex.getMessage());
                    }
                } else {
                    TorromexSDK.startMonitoringLocation(_context);
                }
            }
        }
        else {
            TorromexSDK.startMonitoringLocation(_context);
        }

    }

    /**
     * Throws IllegalStateException when no Activity is attached or the Activity lacks the
     * interface. Both callers wrap the request in a try block for that reason.
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new IllegalStateException(
                    "Tried to use permissions API while not attached to an " + "Activity.");
        } else if (!(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException(
                    "Tried to use permissions API but the host Activity doesn't"
                            + " implement PermissionAwareActivity.");
        }
        return (PermissionAwareActivity) activity;
    }


    /**
     * An exception partway through is logged and the partially filled object is returned, so
     * listeners may get fewer fields. Torromex pushes are tagged with is_torromex = true.
     */
    private JSONObject torromexNotificationToJson(TorromexNotification notification) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_torromex", true);
            jsonObject.put("title", notification.getTitle());
            jsonObject.put("small_message", notification.getSmallMessage());
            jsonObject.put("big_message", notification.getBigMessage());
            jsonObject.put("action", notification.getAction());
            jsonObject.put("push_image_icon_url", notification.getBigIconURL());
            jsonObject.put("push_image_url", notification.getBigPictureURL());

            // Push identifiers, the app URI and extras sit under the nested data object.
            // intent_extras is stored as the toString text of the extras, not as a JSON object.
            JSONObject jsonData = new JSONObject();
            jsonData.put("push_uuid", notification.getPushUUID());
            jsonData.put("app_uri", notification.getAppURI());
            jsonData.put("intent_extras", notification.getIntentExtras().toString());

            // push_buttons
            JSONArray pushButtonsArray = new JSONArray();
            // Each action button Bundle becomes one JSON object via bundleToJSON, kept in list
            // order.
            for (Bundle buttonBundle : notification.getActionButtons()){
                pushButtonsArray.put(bundleToJSON(buttonBundle));
            }
            jsonData.put("actionButtons", pushButtonsArray);

            jsonObject.put("data", jsonData);

        } catch (Exception ex){
            Log.e("TorromexSDK", ex.getMessage());
        }
        return jsonObject;
    }

    /**
     * On each RECEIVED_PUSH broadcast, reads the notification extra, builds JSON from it and emits
     * pushReceivedCallback to JS. An exception in these steps, such as an extra of another type
     * failing the cast, is logged and no event is emitted.
     */
    private void receivedNotifReceiver() {
        IntentFilter intentFilter = new IntentFilter(RECEIVED_PUSH);
        registerAppReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    TorromexNotification torromexNotification = (TorromexNotification) intent.getSerializableExtra("notification");
                    JSONObject torromexNotificationObject = torromexNotificationToJson(torromexNotification);
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushReceivedCallback", jsonToWritableMap(torromexNotificationObject));
                } catch(Exception ex){
                    Log.e("TorromexSDK", ex.getMessage());
                }
            }
        }, intentFilter);
    }

    /**
     * Same flow as receivedNotifReceiver, for CLICKED_PUSH broadcasts, emitting
     * pushClickedCallback.
     */
    private void clickedNotifReceiver() {
        IntentFilter intentFilter = new IntentFilter(CLICKED_PUSH);
        registerAppReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    TorromexNotification torromexNotification = (TorromexNotification) intent.getSerializableExtra("notification");
                    JSONObject torromexNotificationObject = torromexNotificationToJson(torromexNotification);
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushClickedCallback", jsonToWritableMap(torromexNotificationObject));
                } catch(Exception ex){
                    Log.e("TorromexSDK", ex.getMessage());
                }
            }
        }, intentFilter);
    }


    /**
     * From Tiramisu on, the receiver is registered as not exported, so broadcasts sent by other
     * apps are not delivered to it. Older versions use the plain overload, which has no export
     * flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getReactApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getReactApplicationContext().registerReceiver(receiver, filter);
        }
    }


    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TorromexSDK.startMonitoringLocation(getReactApplicationContext().getBaseContext());
                    return false;
                }
            }

        }
        return false;
    }


    @Override
    public String getName() {
        // JS finds this module under this name in NativeModules.
        return "TorromexSDK";
    }

    @Override
    public void onHostResume() {
        startTorromex();
    }

    /**
     * Pause and destroy leave the receivers, the push callback and activityCount as they are.
     */
    @Override
    public void onHostPause() {
        // Do nothing
    }

    @Override
    public void onHostDestroy() {
        // Do nothing
    }
}
