package lib.iu.com.service;

import dorlaza.iu.com.amlibrary.services.ForegroundService;

import android.app.Service;

/**
 * Stops the given service and takes it out of the foreground.
 */
public class ServiceStopper implements Runnable {
    public final Service service;

    /**
     * The first argument is ignored; only the second service is stopped.
     */
    public ServiceStopper(ForegroundService unused, Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Passing true also removes the foreground notification before the service stops.
        service.stopForeground(true);
        service.stopSelf();
    }

}
