package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.receivers.GeofenceBroadcastReceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import org.junit.Test;

import java.util.ArrayList;

import lib.iu.com.dao.DatabaseProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GeofenceTest extends AdSdkTestBase {

    @Test
    public void enteringTheGeofenceShowsItsNotification() throws Exception {
        registerAndFetch("/standin/geofence.json");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification before the transition arrives.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        GeoFenceLocation location = inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).geoFenceLocationDao().getAll().get(0));

        // The transition as Play services deliver it
        Geofence fence = new Geofence.Builder().setRequestId(String.valueOf(location.getId()))
                .setCircularRegion(location.getLatitude(), location.getLongitude(), 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // Fences travel as SafeParcelable bytes, the form GeofencingEvent reads back.
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        // Addressed to the receiver class, with the request id set to the stored location's id so
        // it can find the row.
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));

        // Entering posts exactly one notification.
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        GeoFenceLocation entered = inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).geoFenceLocationDao().getById(location.getId()));
        assertEquals(GeoFenceLocation.GeofenceStatus.ENTERED, entered.getStatus());
        // The location is marked entered and its notification counted once.
        assertEquals(1, entered.getNotificationShown());
    }
}
