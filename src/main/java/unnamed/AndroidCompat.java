/*
 * Static helpers around Android APIs. One picks an asynchronous Handler where the platform offers
 * it, others forward to Icon, DisplayCutout, Notification and Context calls, and isIsolated
 * reports whether the process is isolated, caching the answer in a static field.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;

import java.util.concurrent.Executor;

public abstract class AndroidCompat {
    public static Boolean isolated;

    public static Handler createHandler(Looper looper) {
        // From API 28, Handler.createAsync gives a handler whose messages are not held back by
        // synchronization barriers. Older releases get an ordinary Handler.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(looper) : new Handler(looper);
    }

    public static Executor getMainExecutor(Context context) {
        // Context.getMainExecutor exists only from API 28, so the running release must be at least
        // that level.
        return context.getMainExecutor();
    }

    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getIconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int getSafeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static int getIconType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri getIconUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    public static void clearSemanticAction(Notification.Action.Builder builder) {
        builder.setSemanticAction(0);
    }

    public static boolean isIsolated() {
        Boolean value = isolated;
        if (value == null) {
            // Process.isIsolated is public from API 28. Earlier releases reach the same method
            // through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                value = Boolean.valueOf(android.os.Process.isIsolated());
            } else {
                try {
                    Object result = android.os.Process.class.getDeclaredMethod("isIsolated", new Class[0]).invoke(null, new Object[0]);
                    // A null reflective result is treated as an error rather than as false.
                    if (result == null) {
                        throw new NullPointerException(String.format("expected a non-null reference", new Object[0]));
                    }
                    value = (Boolean) result;
                } catch (ReflectiveOperationException unused) {
                    // If the method cannot be found or invoked, the process is taken as not
                    // isolated.
                    value = Boolean.FALSE;
                }
            }
            // After the first call, later calls skip both the version check and the reflection.
            isolated = value;
        }
        return value.booleanValue();
    }
}
