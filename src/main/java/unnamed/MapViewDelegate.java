/*
 * Binder proxy for a remote map view, as returned by MapsCreatorProxy.newMapViewDelegate.
 */
package unnamed;

import android.os.IBinder;

public class MapViewDelegate extends RemoteProxy {
    public MapViewDelegate(IBinder iBinder, String descriptor, int mode) {
        super(iBinder, descriptor, mode);
    }
}
