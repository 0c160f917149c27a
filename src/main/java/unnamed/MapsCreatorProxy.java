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
    public final MapViewDelegate newMapViewDelegate(IObjectWrapper binderWrapper, GoogleMapOptions googleMapOptions) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // A Parcel is read in the order it was written, so the wrapper must come before the
        // options.
        obtainParcel.writeStrongInterface(binderWrapper);
        obtainParcel.writeTypedObject(googleMapOptions, 0);
        Parcel transact = transact(3, obtainParcel);
        IBinder readStrongBinder = transact.readStrongBinder();
        MapViewDelegate mapViewDelegate = null;
        // A null binder in the reply yields a null delegate instead of an exception.
        if (readStrongBinder != null) {
            // queryLocalInterface returns the local object only when the binder lives in this
            // process under the same descriptor. Otherwise a proxy is built with that descriptor.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IMapViewDelegate");
            if (queryLocalInterface instanceof MapViewDelegate) {
                mapViewDelegate = (MapViewDelegate) queryLocalInterface;
            } else {
                mapViewDelegate = new MapViewDelegate(readStrongBinder, "com.google.android.gms.maps.internal.IMapViewDelegate", 2);
            }
        }
        // The reply is recycled once the binder has been read from it, so it must not be read
        // afterwards.
        transact.recycle();
        return mapViewDelegate;
    }

    public final CameraUpdateFactoryDelegate getCameraUpdateFactoryDelegate() throws RemoteException {
        // The request carries no arguments beyond what obtainParcel prepares.
        Parcel transact = transact(4, obtainParcel());
        IBinder readStrongBinder = transact.readStrongBinder();
        CameraUpdateFactoryDelegate cameraUpdateFactoryDelegate = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
            if (queryLocalInterface instanceof CameraUpdateFactoryDelegate) {
                cameraUpdateFactoryDelegate = (CameraUpdateFactoryDelegate) queryLocalInterface;
            } else {
                cameraUpdateFactoryDelegate = new CameraUpdateFactoryDelegate(readStrongBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
            }
        }
        transact.recycle();
        return cameraUpdateFactoryDelegate;
    }

    public final BitmapDescriptorFactoryDelegate getBitmapDescriptorFactoryDelegate() throws RemoteException {
        Parcel transact = transact(5, obtainParcel());
        IBinder readStrongBinder = transact.readStrongBinder();
        int stubCode = BitmapDescriptorFactoryStub.code;
        BitmapDescriptorFactoryDelegate bitmapDescriptorFactoryDelegate = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            if (queryLocalInterface instanceof BitmapDescriptorFactoryDelegate) {
                bitmapDescriptorFactoryDelegate = (BitmapDescriptorFactoryDelegate) queryLocalInterface;
            } else {
                // Here the fallback is a BitmapDescriptorFactoryDelegateProxy, whereas the other
                // two methods wrap the binder in the delegate type itself.
                bitmapDescriptorFactoryDelegate = new BitmapDescriptorFactoryDelegateProxy(readStrongBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 2);
            }
        }
        transact.recycle();
        return bitmapDescriptorFactoryDelegate;
    }

    public MapsCreatorProxy(IBinder iBinder, String descriptor, int mode) {
        super(iBinder, descriptor, mode);
    }
}
