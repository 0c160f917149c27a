/*
 * Plays every host around the app, for the start example and the tests, and prints what it sees.
 * Android: launches MainActivity from the manifest's launcher intent, creates TripService and
 * hands it each intent the app starts, ends it when it stops itself, restarts it with a null
 * intent, delivers broadcasts and activity launches. The Flutter UI: method calls with JSON
 * arguments, listening on the state stream. The user: permission answers and notification button
 * taps. The device: GPS fixes, time passing, a lock and an alarm sound that can play. Play
 * services: a geofence-entry broadcast.
 */
package com.norrorel.commutealarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.location.Geofence;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import unnamed.ChannelMessenger;
import unnamed.MethodResult;

public final class TripHost {
    static final String METHODS = "com.norrorel.commutealarm/trip";
    static final String EVENTS = "com.norrorel.commutealarm/trip_state";

    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<MainActivity> activityController;
    public final MainActivity activity;
    private final ChannelMessenger messenger;
    public ServiceController<TripService> service;
    public final List<Map<String, Object>> states = new ArrayList<>();
    private final Map<Integer, Notification> shown = new TreeMap<>();
    private int startId;

    public TripHost(PrintStream out) {
        this.out = out;
        // The bundled sound is one the device can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(
                "android.resource://" + app.getPackageName() + "/" + R.raw.alarm)),
                new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activityController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = activityController.get();
        messenger = activity.engine.executor.messenger;
        messenger.listen(EVENTS, null, event -> {
            @SuppressWarnings("unchecked") Map<String, Object> state = (Map<String, Object>) event;
            states.add(state);
            out.println("state " + brief(state));
        });
    }

    /** The Flutter UI calls a method with JSON arguments; returns the reply (an error's code). */
    public Object call(String method, String json) throws Exception {
        Map<String, Object> args = null;
        if (json != null && !json.isEmpty()) {
            JSONObject obj = new JSONObject(json);
            args = new HashMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                args.put(key, obj.isNull(key) ? null : obj.get(key));
            }
        }
        Object[] reply = new Object[1];
        messenger.invokeMethod(METHODS, method, args, new MethodResult() {
            @Override public void success(Object result) {
                reply[0] = result;
                out.println("reply " + method + ": " + (result instanceof Map ? brief((Map<?, ?>) result) : result));
            }

            @Override public void error(String code, String message, Object details) {
                reply[0] = code;
                out.println("reply " + method + ": error " + code + " (" + message + ")");
            }

            @Override public void notImplemented() {
                reply[0] = "notImplemented";
                out.println("reply " + method + ": not implemented");
            }
        });
        settle();
        return reply[0];
    }

    /** The user answers a permission prompt with yes. */
    public void grant(String... permissions) {
        for (String p : permissions) shadowOf(app).grantPermissions("android.permission." + p);
    }

    /** The device's GPS reports a fix; Android hands it to whoever listens for it. */
    public void fix(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /** Time passes on the device. */
    public void waitSeconds(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        settle();
    }

    public void lock(boolean locked) {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(locked);
    }

    /** The user taps the button of that title on the newest notification that has one. */
    public void tap(String title) throws Exception {
        for (StatusBarNotification sbn : notificationManager().getActiveNotifications()) {
            Notification.Action[] actions = sbn.getNotification().actions;
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (actions[i].title.toString().equals(title)) {
                    out.println("tap " + title + " on #" + sbn.getId());
                    actions[i].actionIntent.send();
                    settle();
                    return;
                }
            }
        }
        throw new IllegalStateException("no button " + title);
    }

    /** Play services reports that the device entered the destination's geofence. */
    public void geofenceEnter(double lat, double lon) {
        Geofence geofence = new Geofence.Builder().setRequestId("destination")
                .setCircularRegion(lat, lon, 200f).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        Location at = new Location("fused");
        at.setLatitude(lat);
        at.setLongitude(lon);
        out.println("geofence enter");
        app.sendBroadcast(new Intent(app, GeofenceReceiver.class)
                .putExtra("gms_error_code", -1)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                .putExtra("com.google.android.location.intent.extra.triggering_location", at));
        settle();
    }

    /** Android kills the running service and, as it is sticky, starts it again with no intent. */
    public void restart() {
        out.println("service killed, restarted with a null intent");
        service.destroy();
        service = Robolectric.buildService(TripService.class).create();
        service.get().onStartCommand(null, 0, ++startId);
        settle();
    }

    /** Runs what is due now, then delivers service starts and activity launches until none is left. */
    public void settle() {
        idleAll();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(TripService.class, started).create();
                out.println("service created");
            }
            service.withIntent(started).startCommand(0, ++startId);
            idleAll();
            endIfStopped();
            ShadowLooper.idleMainLooper();
        }
        endIfStopped();
        reportNotifications();
        Intent launched;
        while ((launched = shadowOf(app).getNextStartedActivity()) != null) {
            out.println("activity started: " + (launched.getComponent() != null
                    ? launched.getComponent().getShortClassName() : launched.getAction())
                    + (launched.getBooleanExtra(MainActivity.EXTRA_OPEN_ALARM, false) ? " (open_alarm)" : ""));
            if (launched.getComponent() != null
                    && launched.getComponent().getClassName().equals(MainActivity.class.getName())) {
                activityController.newIntent(launched);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Android ends a service that stopped itself. */
    private void endIfStopped() {
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
            out.println("service stopped");
        }
    }

    /** Lets the main looper and Play services' own threads run what they have now. */
    private static void idleAll() {
        ShadowLooper.idleMainLooper();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    private void reportNotifications() {
        Map<Integer, Notification> now = new TreeMap<>();
        for (StatusBarNotification sbn : notificationManager().getActiveNotifications()) {
            now.put(sbn.getId(), sbn.getNotification());
        }
        for (Map.Entry<Integer, Notification> e : now.entrySet()) {
            Notification n = e.getValue();
            if (shown.get(e.getKey()) == n) continue;
            StringBuilder buttons = new StringBuilder();
            for (int i = 0; n.actions != null && i < n.actions.length; i++) {
                buttons.append(" [").append(n.actions[i].title).append(']');
            }
            out.println("notification #" + e.getKey() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + buttons);
        }
        for (Integer id : shown.keySet()) {
            if (!now.containsKey(id)) out.println("notification #" + id + " cancelled");
        }
        shown.clear();
        shown.putAll(now);
    }

    public NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean overLockScreen(Activity a) {
        return shadowOf(a).getShowWhenLocked();
    }

    public Object last(String key) {
        return states.isEmpty() ? null : states.get(states.size() - 1).get(key);
    }

    private static String brief(Map<?, ?> state) {
        StringBuilder b = new StringBuilder();
        for (String key : new String[]{"phase", "distance", "destination", "powerMode", "intervalMs", "source", "test", "serviceRunning", "geofence", "error"}) {
            Object v = state.get(key);
            if (v == null) continue;
            if (v instanceof Double) v = Math.round((Double) v);
            b.append(key).append('=').append(v).append(' ');
        }
        Object log = state.get("log");
        if (log instanceof List && !((List<?>) log).isEmpty()) b.append("| ").append(((List<?>) log).get(0));
        return b.toString().trim();
    }
}
