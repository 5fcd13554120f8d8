package dorlaza.iu.com.amlibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lib.iu.com.service.ServiceStopper;

/**
 * A service that leaves the foreground and stops as soon as it is started.
 */
public class ForegroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new ServiceStopper(this, this).run();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
