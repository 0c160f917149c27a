/*
 * Binder proxy that passes binder, descriptor and mode straight to RemoteProxy and adds nothing
 * else.
 */
package unnamed;

import android.os.IBinder;

public final class CameraUpdateProxy extends RemoteProxy implements ICameraUpdateProxy {
    public CameraUpdateProxy(IBinder binder, String descriptor, int mode) {
        super(binder, descriptor, mode);
    }
}
