/*
 * Hosts the Flutter UI and bridges it to the trip service. Calls on the METHODS channel become
 * TripService intents or direct platform queries, each answered once through result. State changes
 * flow back on the EVENTS channel through the stream handler, which registers stateListener with
 * TripStateStore. The activity also shows itself over the lock screen and turns the screen on when
 * opened with EXTRA_OPEN_ALARM or while the stored phase is ringing.
 */
package com.norrorel.commutealarm;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ChannelMessenger;
import unnamed.EngineHandle;
import unnamed.FlutterHostActivity;
import unnamed.PlatformChannel;

public final class MainActivity extends FlutterHostActivity {
    private static final String METHODS = "com.norrorel.commutealarm/trip";
    private static final String EVENTS = "com.norrorel.commutealarm/trip_state";
    public static final String EXTRA_OPEN_ALARM = "open_alarm";
    public static final Companion Companion = new Companion();

    Function1<Map<String, ?>, Unit> stateListener;

    @Override
    public void configureFlutterEngine(EngineHandle flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        ChannelMessenger messenger = flutterEngine.executor.messenger;

        new PlatformChannel(messenger, METHODS, 1).setMethodCallHandler((call, result) -> {
            try {
                switch (call.method) {
                    case "start": {
                        // lat, lon and radiusM are required: a missing one makes the Number cast
                        // throw, and the outer catch returns that as native_error. name falls back
                        // to "destination" and simulate to false.
                        String name = (String) call.argument("name");
                        Boolean simulate = (Boolean) call.argument("simulate");
                        Intent i = service("com.norrorel.commutealarm.START")
                                .putExtra("lat", ((Number) call.argument("lat")).doubleValue())
                                .putExtra("lon", ((Number) call.argument("lon")).doubleValue())
                                .putExtra("name", name == null ? "destination" : name)
                                .putExtra("radiusM", ((Number) call.argument("radiusM")).doubleValue())
                                .putExtra("simulate", simulate != null && simulate);
                        // From API 26 the service is started in the foreground form, which obliges
                        // it to call startForeground soon after; older versions use a plain start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(this, i);
                        } else {
                            startService(i);
                        }
                        result.success(null);
                        break;
                    }
                    case "testAlarm": {
                        // Asks the service for a test alarm after delaySec seconds
                        Integer delay = (Integer) call.argument("delaySec");
                        // Without delaySec the service is asked for a 10 second delay.
                        Intent i = service("com.norrorel.commutealarm.TEST_ALARM")
                                .putExtra("delaySec", delay == null ? 10 : delay);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(this, i);
                        } else {
                            startService(i);
                        }
                        result.success(null);
                        break;
                    }
                    case "stop":
                    case "dismiss":
                    case "snooze":
                        // When no service is running the phase is published as idle directly,
                        // instead of starting a service only to stop it.
                        if (TripService.Companion.getRunning()) {
                            String action = call.method.equals("stop")
                                    ? "com.norrorel.commutealarm.STOP"
                                    : call.method.equals("snooze")
                                    ? "com.norrorel.commutealarm.SNOOZE"
                                    : "com.norrorel.commutealarm.DISMISS";
                            startService(service(action));
                        } else {
                            TripStateStore.INSTANCE.publish(this,
                                    Collections.singletonMap("phase", "idle"));
                        }
                        // Snooze leaves the lock-screen overlay as it is; stop and dismiss turn it
                        // off.
                        if (!call.method.equals("snooze")) setOverLockScreen(false);
                        result.success(null);
                        break;
                    case "getState": {
                        // Copied, so the phase rewrite below never changes the map the store
                        // returned; LinkedHashMap keeps the copied key order.
                        Map<String, Object> state =
                                new LinkedHashMap<String, Object>(TripStateStore.INSTANCE.load(this));
                        if (!TripService.Companion.getRunning()) {
                            // Service is not running: don't report a stale trip phase
                            String phase = Intrinsics.areEqual(state.get("phase"), "finished")
                                    ? "finished" : "idle";
                            // Only "finished" survives without a running service; any other stored
                            // phase, such as "ringing", is reported as "idle".
                            state.put("phase", phase);
                            state.put("serviceRunning", false);
                        }
                        result.success(state);
                        break;
                    }
                    case "isServiceRunning":
                        result.success(TripService.Companion.getRunning());
                        break;
                    case "setOverLockScreen": {
                        Boolean on = (Boolean) call.argument("on");
                        setOverLockScreen(on != null && on);
                        result.success(null);
                        break;
                    }
                    case "isIgnoringBatteryOptimizations": {
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        result.success(pm.isIgnoringBatteryOptimizations(getPackageName()));
                        break;
                    }
                    case "openBatterySettings": {
                        startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        result.success(null);
                        break;
                    }
                    case "canUseFullScreenIntent": {
                        NotificationManager nm =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // canUseFullScreenIntent exists from API 34; earlier versions are reported
                        // as allowed without asking.
                        boolean ok = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                                || nm.canUseFullScreenIntent();
                        result.success(ok);
                        break;
                    }
                    case "isDeviceLocked": {
                        KeyguardManager km =
                                (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                        result.success(km.isKeyguardLocked());
                        break;
                    }
                    case "openFullScreenIntentSettings": {
                        // Below API 34 no settings screen opens, yet the call still succeeds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            startActivity(new Intent(Settings
                                    .ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                                    Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        result.success(null);
                        break;
                    }
                    default:
                        result.notImplemented();
                }
            } catch (Exception e) {
                // Any exception in a branch, including a failed argument cast, reaches Flutter as
                // native_error with its message.
                result.error("native_error", e.getMessage(), null);
            }
        });

        // State is listened to only while Flutter holds the stream open; the handler sets and
        // clears stateListener.
        new PlatformChannel(messenger, EVENTS, 0)
                .setStreamHandler(new TripStateStreamHandler(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAlarmIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest launch. The SINGLE_TOP and CLEAR_TOP flags
        // set in Notifications.openAppIntent send a relaunch here instead of into a new activity.
        setIntent(intent);
        handleAlarmIntent(intent);
    }

    /**
     * Only ever turns the overlay on. && binds tighter than ||, so either the extra or a ringing
     * phase is enough, and a null intent falls through to the phase check.
     */
    private void handleAlarmIntent(Intent intent) {
        Map<?, ?> state = TripStateStore.INSTANCE.getState();
        boolean ringing = Intrinsics.areEqual(state.get("phase"), "ringing");
        if (intent != null && intent.getBooleanExtra(EXTRA_OPEN_ALARM, false) || ringing) {
            setOverLockScreen(true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters in case onCancel never ran, so the store stops calling into a destroyed
        // activity's sink.
        if (stateListener != null) {
            TripStateStore.INSTANCE.removeListener(stateListener);
        }
        super.onDestroy();
    }

    /**
     * API 27 and up use the activity's own lock-screen and screen-on setters, while older versions
     * set the matching window flags. Keep-screen-on is a window flag in both cases and follows the
     * same switch.
     */
    void setOverLockScreen(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(on);
            setTurnScreenOn(on);
        } else {
            Window win = getWindow();
            if (on) {
                win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } else {
                win.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Every service intent targets TripService explicitly and carries only the action string, plus
     * any extras the caller adds.
     */
    private Intent service(String action) {
        return new Intent(this, TripService.class).setAction(action);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
