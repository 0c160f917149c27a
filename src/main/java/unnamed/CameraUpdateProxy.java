/*
 * Binder proxy that passes binder, descriptor and mode straight to RemoteProxy and adds nothing
 * else.
 */
package unnamed;

import android.os.IBinder;

public final class CameraUpdateProxy extends RemoteProxy implements ICameraUpdateProxy {
    public CameraUpdateProxy(IBinder iBinder, String descriptor, int mode) {
        super(iBinder, descriptor, mode);
    }
}
