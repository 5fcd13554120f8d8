package dorlaza.iu.com.amlibrary.services;

import android.content.Intent;
import android.net.Uri;

import lib.iu.com.service.BaseIntentService;

/**
 * Opens an ad's app store URL (extra URL) for the user to install the app.
 */
public class AppInstallService extends BaseIntentService {

    public AppInstallService() {
        super("AppInstallService");
    }

    @Override
    public void processIntent(Intent intent) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("URL")));
        store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(store);
    }
}
