/*
 * Binder proxy for a remote bitmap descriptor factory, used when the binder returned by
 * MapsCreatorProxy.getBitmapDescriptorFactoryDelegate is not a local object.
 */
package unnamed;

import android.os.IBinder;

public final class BitmapDescriptorFactoryDelegateProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {
    public BitmapDescriptorFactoryDelegateProxy(IBinder iBinder, String descriptor, int mode) {
        super(iBinder, descriptor, mode);
    }
}
