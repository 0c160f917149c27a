/*
 * One test a job, each through MainActivity's channels as the app joins them, with TripHost
 * playing the Flutter UI, the user, the device, Play services and Android.
 */
package com.norrorel.commutealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {
    /**
     * The closing brace is left off so a test can append options, as simulate does, before closing
     * the JSON itself.
     */
    private static final String CENTRAL = "{\"lat\": 52.3791, \"lon\": 4.9003, \"name\": \"Central\", \"radiusM\": 500";
    /**
     * Collects what TripHost prints, including the activity started lines that the settings test
     * searches for.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private TripHost host;

    @Before
    public void launch() {
        // Auto-flush sends each printed line to the buffer at once, so a check made right after a
        // call can already see it.
        host = new TripHost(new PrintStream(printed, true));
        host.grant("ACCESS_FINE_LOCATION", "ACCESS_BACKGROUND_LOCATION", "POST_NOTIFICATIONS");
    }

    /**
     * JUnit runs this after every test, including failed ones, so a failing assertion cannot leave
     * a trip running into the next test.
     */
    @After
    public void stop() throws Exception {
        host.call("stop", null); // leaves the process-wide store idle for the next test
    }

    /**
     * Returns null when no notification with that id is showing, which is how the snooze test
     * checks that the alarm notification is gone.
     */
    private Notification shown(int id) {
        return shadowOf(host.notificationManager()).getNotification(id);
    }

    /**
     * Action titles are joined in the order the notification lists them, so the text Snooze
     * Dismiss also checks the order of the buttons.
     */
    private static String buttons(Notification n) {
        StringBuilder b = new StringBuilder();
        for (Notification.Action a : n.actions) b.append(a.title).append(' ');
        return b.toString().trim();
    }

    /**
     * String.valueOf turns a missing log entry into the text null instead of throwing, so a
     * contains check on it simply fails.
     */
    private String log() {
        return String.valueOf(host.last("log"));
    }

    /**
     * 52.3820 lies about 0.0029 degrees, or roughly 320 m, north of Central, which is inside the
     * 500 m radius, so a single fix rings.
     */
    private void ringAtCentral() throws Exception {
        host.call("start", CENTRAL + "}");
        host.fix(52.3820, 4.9003, 5f);
        assertEquals("ringing", host.last("phase"));
    }

    @Test
    public void startTracksInTheForegroundWithAStopButton() throws Exception {
        // On success start answers null; the missing-lat case at the end answers native_error
        // instead.
        assertNull(host.call("start", CENTRAL + "}"));
        assertEquals("tracking", host.last("phase"));
        assertEquals(true, host.last("serviceRunning"));
        Notification n = shadowOf(host.service.get()).getLastForegroundNotification();
        assertEquals("Tracking to Central", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stop", buttons(n));
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, host.service.get().getForegroundServiceType());
        // Fused location fails without Play services; the first-fix plan goes to the GPS provider.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The first request on the GPS provider carries the 10 s first-fix interval; the geofence
        // test later reads the last request to see it drop to 5 s.
        assertEquals(10_000L, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        assertTrue(log().contains("Fused location failed"));
    }

    @Test
    public void fixesShowDistanceAndRingInsideTheRadiusOverTheLockScreen() throws Exception {
        host.lock(true);
        host.call("start", CENTRAL + "}");
        // 52.4300 minus 52.3791 is 0.0509 degrees of latitude, about 5,660 m, which is the
        // expected distance within 1 m.
        host.fix(52.4300, 4.9003, 5f);
        assertEquals(5660.0, (Double) host.last("distance"), 1.0);
        assertEquals("Power saver: checking every 1.5 min", host.last("powerMode"));
        host.fix(52.3820, 4.9003, 5f);
        assertEquals("ringing", host.last("phase"));
        assertEquals("Snooze Dismiss", buttons(shown(Notifications.ID_ALARM)));
        assertTrue(log().contains("sound: bundled alarm.wav"));
        // The device was locked before the trip started, so the ringing activity has to show over
        // the lock screen.
        assertTrue(host.overLockScreen(host.activity));
    }

    @Test
    public void simulatedTripWalksToTheDestinationAndRings() throws Exception {
        host.call("start", CENTRAL + ", \"simulate\": true}");
        assertEquals("tracking", host.last("phase"));
        // Thirty simulated seconds are enough for the simulated walk to arrive, leaving a distance
        // of about zero.
        host.waitSeconds(30);
        assertEquals("ringing", host.last("phase"));
        assertEquals(0.0, (Double) host.last("distance"), 1.0);
    }

    @Test
    public void snoozeButtonSilencesRingsAgainAfterTwoMinutesAndDismissFinishes() throws Exception {
        ringAtCentral();
        host.tap("Snooze");
        assertEquals("snoozed", host.last("phase"));
        assertNull(shown(Notifications.ID_ALARM));
        assertEquals("Dismiss", buttons(shown(Notifications.ID_TRACKING)));
        // 115 s is still inside the two-minute snooze and 125 s is past it, so together the two
        // waits bracket 120 s.
        host.waitSeconds(115);
        assertEquals("snoozed", host.last("phase"));
        host.waitSeconds(10);
        assertEquals("ringing", host.last("phase"));
        host.call("dismiss", null);
        assertEquals("finished", host.last("phase"));
        assertNull(host.service);
        assertEquals(0, host.notificationManager().getActiveNotifications().length);
    }

    @Test
    public void stopEndsTheTripAndWithoutAServiceEachEndingCallPublishesIdle() throws Exception {
        host.call("start", CENTRAL + "}");
        host.call("stop", null);
        assertEquals("idle", host.last("phase"));
        assertNull(host.service);
        // Even with no trip and no service, each ending call must publish exactly one new state,
        // counted by the growth of states.
        for (String method : new String[]{"stop", "dismiss", "snooze"}) {
            int before = host.states.size();
            host.call(method, null);
            assertEquals(before + 1, host.states.size());
            assertEquals("idle", host.last("phase"));
        }
    }

    @Test
    public void testAlarmRingsAfterItsDelayAndEndsOnSnooze() throws Exception {
        host.call("testAlarm", "{}");
        assertEquals("test_pending", host.last("phase"));
        // With an empty argument the alarm is still pending at 9 s and rings at 10 s, so the
        // default delay is 10 s.
        host.waitSeconds(9);
        assertEquals("test_pending", host.last("phase"));
        host.waitSeconds(1);
        assertEquals("ringing", host.last("phase"));
        host.call("snooze", null);
        // Snoozing a test alarm ends it in idle rather than in snoozed, and the service goes away.
        assertEquals("idle", host.last("phase"));
        assertNull(host.service);
        // A delay past 300 s is clamped to 300.
        host.call("testAlarm", "{\"delaySec\": 900}");
        // A delay of 900 s is clamped, so the alarm is still pending at 299 s and rings at exactly
        // 300 s.
        host.waitSeconds(299);
        assertEquals("test_pending", host.last("phase"));
        host.waitSeconds(1);
        assertEquals("ringing", host.last("phase"));
        host.tap("Dismiss");
        assertNull(host.service);
    }

    @Test
    public void getStateReadsAStalePhaseAsIdleButKeepsFinished() throws Exception {
        ringAtCentral();
        assertEquals(true, host.call("isServiceRunning", null));
        host.service.destroy(); // the process goes away without a teardown
        host.service = null;
        // The saved phase still reads ringing, but with no service running getState reports it as
        // idle.
        Map<?, ?> state = (Map<?, ?>) host.call("getState", null);
        assertEquals("idle", state.get("phase"));
        assertEquals(false, state.get("serviceRunning"));
        assertEquals(false, host.call("isServiceRunning", null));
        ringAtCentral();
        host.call("dismiss", null);
        // A finished phase is kept as it is, even though no service is left after the dismiss.
        assertEquals("finished", ((Map<?, ?>) host.call("getState", null)).get("phase"));
    }

    @Test
    public void lockScreenOverlayFollowsTheCallAndALaunchWithOpenAlarm() throws Exception {
        assertFalse(host.overLockScreen(host.activity));
        host.call("setOverLockScreen", "{\"on\": true}");
        assertTrue(host.overLockScreen(host.activity));
        host.call("setOverLockScreen", "{\"on\": false}");
        assertFalse(host.overLockScreen(host.activity));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_OPEN_ALARM, true);
        // A fresh launch that carries EXTRA_OPEN_ALARM shows over the lock screen without any
        // setOverLockScreen call.
        assertTrue(host.overLockScreen(Robolectric.buildActivity(MainActivity.class, open).setup().get()));
    }

    @Test
    public void deviceQueriesAndSettingsScreens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(false, host.call("isIgnoringBatteryOptimizations", null));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertEquals(true, host.call("isIgnoringBatteryOptimizations", null));
        host.call("openBatterySettings", null);
        assertTrue(printed.toString().contains("activity started: android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
        // Only checks that an answer comes back, not what it is.
        assertNotNull(host.call("canUseFullScreenIntent", null));
        host.call("openFullScreenIntentSettings", null);
        assertTrue(printed.toString().contains("activity started: android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT"));
        assertEquals(false, host.call("isDeviceLocked", null));
        host.lock(true);
        assertEquals(true, host.call("isDeviceLocked", null));
    }

    @Test
    public void geofenceEntrySwitchesToHighAccuracyAndRingsAfter45sWithoutAFix() throws Exception {
        host.call("start", CENTRAL + "}");
        // The entry is reported at Central's own coordinates, yet no location fix follows it.
        host.geofenceEnter(52.3791, 4.9003);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        List<android.location.LocationRequest> requests = shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER);
        assertEquals(5_000L, requests.get(requests.size() - 1).getIntervalMillis());
        // 44 s after entry the trip is still tracking and at 46 s it rings, which brackets the 45
        // s wait for a confirming fix.
        host.waitSeconds(44);
        assertEquals("tracking", host.last("phase"));
        host.waitSeconds(2);
        assertEquals("ringing", host.last("phase"));
        assertTrue(log().contains("ringing anyway"));
    }

    @Test
    public void aNewTripDropsThePreviousTripsGeofenceConfirmation() throws Exception {
        host.call("start", CENTRAL + "}");
        host.geofenceEnter(52.3791, 4.9003);
        host.waitSeconds(20);
        // The new trip starts 20 s after the old entry; 30 s more brings the total to 50 s, past
        // the old 45 s limit, and still nothing rings.
        host.call("start", "{\"lat\": 52.3400, \"lon\": 4.8730, \"name\": \"Zuid\", \"radiusM\": 500}");
        host.waitSeconds(30);
        assertEquals("tracking", host.last("phase"));
        assertFalse(log().contains("ringing anyway"));
    }

    @Test
    public void geofenceBroadcastStartsNoTripAndAnErrorIsOnlyLogged() {
        host.geofenceEnter(52.3791, 4.9003);
        assertNull(host.service);
        Context app = RuntimeEnvironment.getApplication();
        // A broadcast that carries an error code must neither start a service nor fail; it is only
        // written to the store's log.
        app.sendBroadcast(new Intent(app, GeofenceReceiver.class).putExtra("gms_error_code", 1000));
        host.settle();
        assertNull(host.service);
        assertTrue(TripStateStore.INSTANCE.logLines().get(0).endsWith("Geofence error 1000"));
    }

    @Test
    public void restartWithANullIntentResumesTheSavedTrip() throws Exception {
        host.call("start", CENTRAL + "}");
        // Restarting with a null intent picks the trip up again from what was saved, with the same
        // destination and phase.
        host.restart();
        assertNotNull(host.service);
        assertEquals("tracking", host.last("phase"));
        assertEquals("Central", host.last("destination"));
        assertTrue(log().contains("Service restarted by Android, resuming trip"));
    }

    @Test
    public void unansweredAlarmSnoozesItselfTwiceAndEndsTheTripTheThirdTime() throws Exception {
        ringAtCentral();
        // Each unanswered ring snoozes itself after 300 s and rings again after 120 s; after two
        // rounds, or 840 s, the third ring ends the trip 300 s later.
        for (int ring = 1; ring <= 2; ring++) {
            host.waitSeconds(300);
            assertEquals("snoozed", host.last("phase"));
            host.waitSeconds(120);
            assertEquals("ringing", host.last("phase"));
        }
        host.waitSeconds(300);
        assertEquals("finished", host.last("phase"));
        assertNull(host.service);
    }

    @Test
    public void tripOlderThan12HoursStopsAtItsNextFix() throws Exception {
        host.call("start", CENTRAL + "}");
        // 43,201 s passes with no fix and the trip stays tracking, because the trip's age is
        // checked only when a fix arrives.
        host.waitSeconds(12 * 3600 + 1);
        assertEquals("tracking", host.last("phase"));
        host.fix(52.4300, 4.9003, 5f);
        assertEquals("finished", host.last("phase"));
        assertNull(host.service);
    }

    @Test
    public void startWithoutLatIsANativeErrorAndAnUnknownMethodIsNotImplemented() throws Exception {
        // A start without lat is answered with native_error and starts no service, and fly is not
        // a method, so it gets notImplemented.
        assertEquals("native_error", host.call("start", "{\"lon\": 4.9, \"radiusM\": 500}"));
        assertNull(host.service);
        assertEquals("notImplemented", host.call("fly", null));
    }
}
