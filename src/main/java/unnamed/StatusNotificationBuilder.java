/*
 * Collects the fields of a notification the way Notifications sets them (icon and flags on a
 * template Notification, the rest as plain fields plus the action list) and builds the real
 * android.app.Notification from all of them through androidx.core's NotificationCompat.Builder.
 * limitLength cuts text to the 5120 characters a notification keeps.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public final class StatusNotificationBuilder {
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    public final Notification notification = new Notification();
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public String category;
    public int visibility;
    public PendingIntent fullScreenIntent;
    public PendingIntent contentIntent;
    public boolean silent;
    public int foregroundBehavior;
    private final List<NotificationCompat.Action> actions = new ArrayList<>();

    public StatusNotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitLength(CharSequence text) {
        if (text == null || text.length() <= MAX_TEXT_LENGTH) return text;
        return text.subSequence(0, MAX_TEXT_LENGTH);
    }

    public void setFlag(int mask, boolean on) {
        if (on) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    public void addAction(int icon, PendingIntent intent, CharSequence title) {
        actions.add(new NotificationCompat.Action(icon, title, intent));
    }

    /** Flags 2, 8, 16 and 128 are ongoing, only-alert-once, auto-cancel and high priority. */
    public Notification build() {
        int flags = notification.flags;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setCategory(category)
                .setVisibility(visibility)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setContentIntent(contentIntent)
                .setSilent(silent)
                .setForegroundServiceBehavior(foregroundBehavior);
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent,
                    (flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        }
        for (NotificationCompat.Action action : actions) builder.addAction(action);
        return builder.build();
    }
}
