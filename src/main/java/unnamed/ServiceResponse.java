/*
 * A response decoded by MultiTypeParcelCreator type 4: a version, a nested orientation request
 * set and two binders, any of which may be missing (null).
 */
package unnamed;

import android.os.IBinder;

public final class ServiceResponse {
    public final int version;
    public final OrientationRequestSet requestSet;
    public final IBinder firstBinder;
    public final IBinder secondBinder;

    public ServiceResponse(int version, OrientationRequestSet requestSet, IBinder firstBinder, IBinder secondBinder) {
        this.version = version;
        this.requestSet = requestSet;
        this.firstBinder = firstBinder;
        this.secondBinder = secondBinder;
    }
}
