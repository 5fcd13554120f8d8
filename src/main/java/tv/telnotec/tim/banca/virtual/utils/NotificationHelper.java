/*
 * Singleton wrapper over the system NotificationManager, fetched from the application context once
 * at construction. Callers build notifications from getNewBuilder, then post or cancel them by id.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;

@Singleton
public class NotificationHelper {
    private final NotificationManager _notificationManager;

    @Inject
    public NotificationHelper() {
        _notificationManager = (NotificationManager)MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification.Builder getNewBuilder() {
    	return new Notification.Builder(MainApplication.getAppContext());
    }
    
    /**
     * Posting again with the same id replaces the earlier notification; managerCancel with that id
     * removes it.
     */
    public void managerNotify(int notificationId, Notification notification) {
    	_notificationManager.notify(notificationId, notification);
    }

    public void managerCancel(int notificationId) {
    	_notificationManager.cancel(notificationId);
    }
}
