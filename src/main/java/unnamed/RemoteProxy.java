/*
 * Client side of a binder interface: keeps the remote binder and its interface descriptor,
 * prepares request parcels that start with the descriptor token, and sends transactions whose
 * reply is checked for a remote exception before it is handed back.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;
    /** Kept as given by the subclass; no call here depends on it. */
    public final int mode;

    public RemoteProxy(IBinder remote, String descriptor, int mode) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.mode = mode;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /** A fresh request parcel carrying the interface token, ready for the arguments. */
    public final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Sends data under the code and returns the reply, positioned after its exception header.
     * The request is always recycled; the reply is the caller's to recycle, except when reading
     * it throws, in which case it is recycled here.
     */
    public final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
