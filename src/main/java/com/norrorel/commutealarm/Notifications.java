/*
 * Builds the app's two notifications and the channels they post to. tracking is the silent status
 * notification, whose buttons depend on whether the trip is alarming, reached or still tracking.
 * alarm is the urgent one, with a full-screen intent and Snooze and Dismiss buttons. Buttons are
 * PendingIntents that send actions to TripService, and taps open MainActivity. On API 26 and up
 * ensureChannels must have run before either notification is posted.
 */
package com.norrorel.commutealarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

import kotlin.collections.CollectionsKt;
import androidx.core.app.NotificationCompat;

public final class Notifications {
    public static final int ID_TRACKING = 4201;
    public static final int ID_ALARM = 4242;
    private static final int PINK = 0xFFFF6FA5;
    /**
     * The app cannot change a channel's sound or importance once the channel exists, so a changed
     * setup needs a new id; replaced ids are listed in OLD_CHANNELS.
     */
    public static final String CH_TRACKING = "commute_tracking_v2";
    public static final String CH_ALARM = "commute_alarm_ring_v2";
    public static final Notifications INSTANCE = new Notifications();
    // Old channel ids, deleted in ensureChannels
    private static final List<String> OLD_CHANNELS = CollectionsKt.listOf(new String[]{
            "commute_tracking", "commute_alarm_alert_v1", "foreground_service"});

    private Notifications() {
    }

    /**
     * From API 31 every PendingIntent must state its mutability, which FLAG_IMMUTABLE does.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
     * keeping the old ones.
     */
    private final int flags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * PendingIntents are matched by request code as well as by intent. So each button gets its own
     * code (21 and 22 here, 11, 12 and 13 in tracking), and the two notifications never share one.
     */
    private final PendingIntent serviceAction(Context ctx, String action, int code) {
        Intent intent = new Intent(ctx, TripService.class).setAction(action);
        return PendingIntent.getService(ctx, code, intent, this.flags());
    }

    public final Notification alarm(Context ctx, String destination, String kind) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CH_ALARM);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setColor(PINK);
        builder.setContentTitle("Wake up! Almost at your stop");
        builder.setContentText(kind + " to " + destination);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        // Both the full-screen intent and the tap intent open the alarm screen
        builder.setFullScreenIntent(this.openAppIntent(ctx, true), true);
        // Same request code and extra as the full-screen intent, so both resolve to one
        // PendingIntent.
        builder.setContentIntent(this.openAppIntent(ctx, true));
        builder.addAction(0, "Snooze", this.serviceAction(ctx,
            "com.norrorel.commutealarm.SNOOZE", 21));
        builder.addAction(0, "Dismiss", this.serviceAction(ctx,
            "com.norrorel.commutealarm.DISMISS", 22));
        return builder.build();
    }

    public final void ensureChannels(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // Failures while deleting old ids are ignored, so the channel creation below always runs.
        for (String old : OLD_CHANNELS) {
            try {
                nm.deleteNotificationChannel(old);
            } catch (Throwable ignored) {
            }
        }

        NotificationChannel tracking =
                new NotificationChannel(CH_TRACKING, "Trip tracking",
                        NotificationManager.IMPORTANCE_LOW);
        tracking.setDescription("Shown while Commute Alarm tracks your trip.");
        tracking.setShowBadge(false);
        nm.createNotificationChannel(tracking);

        NotificationChannel alarm =
                new NotificationChannel(CH_ALARM, "Arrival alarm",
                        NotificationManager.IMPORTANCE_HIGH);
        alarm.setDescription("Rings when you are close to your destination.");
        // The channel itself plays no sound and does not vibrate, leaving audio and vibration to
        // the app's own playback.
        alarm.setSound(null, null);
        alarm.enableVibration(false);
        alarm.setBypassDnd(true);
        alarm.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(alarm);
    }

    public final PendingIntent openAppIntent(Context ctx, boolean alarm) {
        Intent intent = new Intent(ctx, MainActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(MainActivity.EXTRA_OPEN_ALARM, alarm);

        // Request codes 2 and 1 keep the alarm and plain versions apart; with one code,
        // FLAG_UPDATE_CURRENT would let one overwrite the other's open_alarm extra.
        return PendingIntent.getActivity(ctx,
                alarm ? 2 : 1, intent, this.flags());
    }

    public final Notification tracking(Context ctx, String title, String body,
                                       boolean isAlarm, boolean reached) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CH_TRACKING);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setColor(PINK);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setSilent(true);
        builder.setCategory(NotificationCompat.CATEGORY_NAVIGATION);
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        builder.setContentIntent(this.openAppIntent(ctx, isAlarm));
        // An alarm gets Snooze and Dismiss, a reached destination gets Dismiss, and an ordinary
        // trip gets Stop.
        if (isAlarm) {
            builder.addAction(0, "Snooze", this.serviceAction(ctx,
                    "com.norrorel.commutealarm.SNOOZE", 11));
            builder.addAction(0, "Dismiss", this.serviceAction(ctx,
                    "com.norrorel.commutealarm.DISMISS", 12));
        } else {
            if (reached) {
                builder.addAction(0, "Dismiss", this.serviceAction(ctx,
                        "com.norrorel.commutealarm.DISMISS", 12));
            } else {
                builder.addAction(0, "Stop", this.serviceAction(ctx,
                        "com.norrorel.commutealarm.STOP", 13));
            }
        }

        return builder.build();
    }
}
