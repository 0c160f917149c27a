/*
 * Client proxy for a remote maps creator. Each method packs its arguments into a parcel, sends a
 * binder transaction with a fixed code, and turns the binder in the reply into a delegate. A
 * delegate object living in this process is used directly, and any other binder is wrapped in a
 * new proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;

public final class MapsCreatorProxy extends RemoteProxy {
    public final MapViewDelegate newMapViewDelegate(IObjectWrapper objectWrapper, GoogleMapOptions googleMapOptions) throws RemoteException {
        Parcel data = obtainParcel();
        // A Parcel is read in the order it was written, so the wrapper must come before the
        // options.
        data.writeStrongInterface(objectWrapper);
        data.writeTypedObject(googleMapOptions, 0);
        Parcel reply = transact(3, data);
        IBinder binder = reply.readStrongBinder();
        MapViewDelegate mapViewDelegate = null;
        // A null binder in the reply yields a null delegate instead of an exception.
        if (binder != null) {
            // queryLocalInterface returns the local object only when the binder lives in this
            // process under the same descriptor. Otherwise a proxy is built with that descriptor.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IMapViewDelegate");
            if (local instanceof MapViewDelegate) {
                mapViewDelegate = (MapViewDelegate) local;
            } else {
                mapViewDelegate = new MapViewDelegate(binder, "com.google.android.gms.maps.internal.IMapViewDelegate", 2);
            }
        }
        // The reply is recycled once the binder has been read from it, so it must not be read
        // afterwards.
        reply.recycle();
        return mapViewDelegate;
    }

    public final CameraUpdateFactoryDelegate getCameraUpdateFactoryDelegate() throws RemoteException {
        // The request carries no arguments beyond what obtainParcel prepares.
        Parcel reply = transact(4, obtainParcel());
        IBinder binder = reply.readStrongBinder();
        CameraUpdateFactoryDelegate cameraUpdateFactoryDelegate = null;
        if (binder != null) {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
            if (local instanceof CameraUpdateFactoryDelegate) {
                cameraUpdateFactoryDelegate = (CameraUpdateFactoryDelegate) local;
            } else {
                cameraUpdateFactoryDelegate = new CameraUpdateFactoryDelegate(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
            }
        }
        reply.recycle();
        return cameraUpdateFactoryDelegate;
    }

    public final BitmapDescriptorFactoryDelegate getBitmapDescriptorFactoryDelegate() throws RemoteException {
        Parcel reply = transact(5, obtainParcel());
        IBinder binder = reply.readStrongBinder();
        BitmapDescriptorFactoryDelegate bitmapDescriptorFactoryDelegate = null;
        if (binder != null) {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            if (local instanceof BitmapDescriptorFactoryDelegate) {
                bitmapDescriptorFactoryDelegate = (BitmapDescriptorFactoryDelegate) local;
            } else {
                // Here the fallback is a BitmapDescriptorFactoryDelegateProxy, whereas the other
                // two methods wrap the binder in the delegate type itself.
                bitmapDescriptorFactoryDelegate = new BitmapDescriptorFactoryDelegateProxy(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 2);
            }
        }
        reply.recycle();
        return bitmapDescriptorFactoryDelegate;
    }

    public MapsCreatorProxy(IBinder binder, String descriptor, int mode) {
        super(binder, descriptor, mode);
    }
}
