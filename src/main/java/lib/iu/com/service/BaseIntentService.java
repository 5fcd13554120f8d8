package lib.iu.com.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Base Intent Service that hands every received intent to {@link #processIntent(Intent)}
 */
public abstract class BaseIntentService extends IntentService {

    public static final String logTag = "BaseIntentService";
    public Context context;

    public BaseIntentService(String name) {
        super(name);
    }

    public abstract void processIntent(Intent intent);

    /**
     * Called when a client calls {@link android.content.Context#startService(Intent)} with an Intent
     * referring to IntentService.
     *
     * @param intent An Intent describing the service action.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // Set on every intent, so it is null until the first intent is handled.
        context = this;
        // A null intent is skipped rather than passed to subclasses.
        if (intent != null) {
            processIntent(intent);
        }
    }


    /**
     * Runs processIntent off the main thread; only the first intent argument is used.
     */
    public class IntentTask extends AsyncTask<Intent,Void,Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Throws if execute is called with no intents, since index 0 is read unchecked.
            if (intents[0] != null) {
                processIntent(intents[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }
}
