/*
 * Binder proxy for a remote camera update factory, as returned by
 * MapsCreatorProxy.getCameraUpdateFactoryDelegate.
 */
package unnamed;

import android.os.IBinder;

public class CameraUpdateFactoryDelegate extends RemoteProxy {
    public CameraUpdateFactoryDelegate(IBinder iBinder, String descriptor, int mode) {
        super(iBinder, descriptor, mode);
    }
}
