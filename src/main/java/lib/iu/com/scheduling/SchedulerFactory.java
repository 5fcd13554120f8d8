/*
 * Maps string service keys to service classes and picks the Scheduler implementation for the
 * device. The static map is filled once, when the class loads, and OreoScheduler.startService
 * reads it to turn a key into a class it instantiates. createScheduler returns an OreoScheduler
 * when AndroidPlatformHelper.usesJobScheduler reports JobScheduler use, and an AdTimerScheduler
 * otherwise.
 */
package lib.iu.com.scheduling;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.services.AdFetchService;
import dorlaza.iu.com.amlibrary.services.AdProcessorService;
import dorlaza.iu.com.amlibrary.services.DownloadService;
import dorlaza.iu.com.amlibrary.services.GeoFenceHelperService;
import dorlaza.iu.com.amlibrary.services.IULocationHelperService;
import dorlaza.iu.com.amlibrary.services.RegistrationService;
import dorlaza.iu.com.amlibrary.vas.IUVasService;

import android.content.Context;

import java.util.HashMap;

import lib.iu.com.jobs.OreoScheduler;
import lib.iu.com.scheduler.AdTimerScheduler;

public class SchedulerFactory {

    /**
     * Public and mutable: any key added here becomes startable through OreoScheduler.startService,
     * and a key missing from it makes that call do nothing.
     */
    public static HashMap<String, Class> serviceClasses = new HashMap<String, Class>();

    static {
        serviceClasses.put("REGISTER", RegistrationService.class);
        serviceClasses.put("AD_FETCH", AdFetchService.class);
        serviceClasses.put("AD_PROCESS", AdProcessorService.class);
        serviceClasses.put("GEOFENCE", GeoFenceHelperService.class);
        serviceClasses.put("LOCATION_HELPER", IULocationHelperService.class);
        serviceClasses.put("VAS_SERVICE", IUVasService.class);
        serviceClasses.put("DOWNLOAD_SERVICE", DownloadService.class);
    }

    public static Scheduler createScheduler(Context context) {

        Scheduler scheduler = null;

        // Each call returns a new instance; neither implementation is cached here.
        if(AndroidPlatformHelper.usesJobScheduler(context)) { // Oreo implementation
            scheduler =  new OreoScheduler();
        } else {
            scheduler = new AdTimerScheduler();
        }

        return scheduler;
    }
}
