/*
 * Turns geofence broadcasts into a GEOFENCE_ENTER action for TripService. Errors are logged to
 * TripStateStore and exits or other transitions are dropped. Nothing is sent unless the service
 * already reports itself running, so a late event never starts a new trip service.
 */
package com.norrorel.commutealarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives geofence transitions and forwards an ENTER into the destination
 * geofence to the running TripService.
 */
public final class GeofenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) return;
        if (event.hasError()) {
            TripStateStore.INSTANCE.log(
                    "Geofence error " + event.getErrorCode());
            return;
        }
        if (event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) return;
        if (!TripService.Companion.getRunning()) return;

        Intent svc = new Intent(context, TripService.class)
                .setAction("com.norrorel.commutealarm.GEOFENCE_ENTER");
        context.startService(svc);
    }
}
