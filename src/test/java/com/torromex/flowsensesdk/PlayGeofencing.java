package com.torromex.flowsensesdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's Play geofencing, which a test cannot have: it keeps the fences the SDK asks it to
 * watch, and sends the SDK's PendingIntent the transitions a test makes, as Play does.
 */
@Implements(GeofencingClient.class)
public class PlayGeofencing {
    /**
     * Keyed by request id in insertion order, so watchedNames lists fences as they were first
     * added. Adding an id again replaces its fence without moving it.
     */
    private static final LinkedHashMap<String, Geofence> watched = new LinkedHashMap<>();
    /**
     * Static so the state outlives any one client instance; the resetter clears both fields
     * between tests.
     */
    private static PendingIntent pendingIntent;

    @Resetter
    public static void reset() {
        watched.clear();
        pendingIntent = null;
    }

    @Implementation
    protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        // Only the latest PendingIntent is kept. transition sends to it, so addGeofences must have
        // run before any transition.
        pendingIntent = intent;
        for (Geofence fence : request.getGeofences()) {
            watched.put(fence.getRequestId(), fence);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeGeofences(PendingIntent intent) {
        // Drops every fence, whatever intent is passed.
        watched.clear();
        return Tasks.forResult(null);
    }

    public static List<String> watchedNames() {
        return new ArrayList<>(watched.keySet());
    }

    /**
     * Play's broadcast of a transition (Geofence.GEOFENCE_TRANSITION_*) of watched fences.
     */
    public static void transition(Context context, int transition, String... names) throws Exception {
        ArrayList<byte[]> fences = new ArrayList<>();
        for (String name : names) {
            // Each name must be a watched fence: an unknown name yields null, which cannot be
            // serialized.
            fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) watched.get(name)));
        }
        Intent event = new Intent();
        // These are the extras GeofencingEvent.fromIntent reads the transition and fences from.
        event.putExtra("com.google.android.location.intent.extra.transition", transition);
        event.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        pendingIntent.send(context, 0, event);
        // Runs the main looper so the SDK's handling of the event is done before the test asserts.
        LocationSdkTest.idle();
    }
}
