/*
 * Reports a failed remote call to the log, for callers that go on with a fallback value.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

public final class RemoteLogger {
    private RemoteLogger() {
    }

    public static void report(RemoteException e) {
        Log.w("RemoteLogger", "Remote call failed", e);
    }
}
