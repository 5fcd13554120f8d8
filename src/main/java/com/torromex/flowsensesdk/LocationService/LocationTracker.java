package com.torromex.flowsensesdk.LocationService;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.torromex.flowsensesdk.Model.GeofenceRegion;
import com.torromex.flowsensesdk.Network.NetworkTask;

import java.util.ArrayList;

/**
 * Starts and stops location monitoring: a periodic JobSchedulerService job, which registers the
 * device or refreshes the fences and the location on each run.
 */
public class LocationTracker {
    /**
     * One fixed id, so that starting again while the job is pending changes nothing.
     */
    static final int JOB_ID = 1500;
    // The shortest period JobScheduler allows.
    private static final long PERIOD_MILLIS = 15 * 60 * 1000L;
    private static LocationTracker instance;
    /**
     * The application context is kept, so the singleton holds no activity alive.
     */
    private final Context context;

    private LocationTracker(Context context) {
        this.context = context;
    }

    public static synchronized LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void register() {
        new NetworkTask(context).execute();
    }

    /**
     * Schedules the job, then asks at once for the first update (LocationIntent) rather than after
     * a whole period.
     */
    public void startTracking() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A periodic job is listed between its runs too. Calling this again keeps the existing
        // schedule and skips the immediate update.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == JOB_ID) {
                return;
            }
        }
        // setPersisted keeps the job across reboots. It needs the RECEIVE_BOOT_COMPLETED
        // permission, or schedule throws.
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                .setPeriodic(PERIOD_MILLIS)
                .setPersisted(true)
                .build());
        try {
            context.startService(new Intent(context, LocationIntent.class));
        } catch (IllegalStateException e) {
            // Not allowed from the background; the job's first run does it.
            Log.e("TorromexSDK", e.toString());
        }
    }

    public void stopTracking() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling an id that is not scheduled does nothing.
        scheduler.cancel(JOB_ID);
        // The registered fences are removed as well as the job.
        new NearestFenceNotifier(context).removeGeofences();
    }

    /**
     * Where the fences' circles meet (CircleIntersector); the fences are GeofenceRegions.
     *
     * @return {latitude, longitude}
     */
    public static double[] calculateCenter(ArrayList<Geofence> fences) {
        ArrayList<double[]> circles = new ArrayList<>();
        for (Geofence fence : fences) {
            // Any fence that is not a GeofenceRegion throws ClassCastException.
            GeofenceRegion region = (GeofenceRegion) fence;
            // Each circle is {latitude, longitude, radius}, in that order.
            circles.add(new double[]{region.getCenterLatitude(), region.getCenterLongitude(), region.getRadius()});
        }
        return CircleIntersector.findIntersectionCentroid(circles);
    }
}
