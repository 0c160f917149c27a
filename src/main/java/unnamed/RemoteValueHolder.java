/*
 * Each call sends a binder transaction through the proxy and reads an int from the reply. A remote
 * failure is reported and turned into a fixed fallback value.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

/** Equality and hash code are answered by the remote object. */
public final class RemoteValueHolder {
    public final IRemoteValue remote;

    public RemoteValueHolder(IRemoteValue remote) {
        this.remote = remote;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof RemoteValueHolder)) {
            return false;
        }
        try {
            IRemoteValue other = ((RemoteValueHolder) obj).remote;
            RemoteProxy proxy = (RemoteValueProxy) this.remote;
            Parcel data = proxy.obtainParcel();
            // The other holder's remote interface is written into the request, and a nonzero int
            // in the reply means equal.
            data.writeStrongInterface(other);
            Parcel reply = proxy.transact(8, data);
            boolean equal = reply.readInt() != 0;
            reply.recycle();
            return equal;
        } catch (RemoteException e) {
            RemoteLogger.report(e);
            // On RemoteException equality is false, even when both holders wrap the same remote
            // object.
            return false;
        }
    }

    @Override // java.lang.Object
    public final int hashCode() {
        try {
            RemoteProxy proxy = (RemoteValueProxy) this.remote;
            Parcel reply = proxy.transact(9, proxy.obtainParcel());
            int hash = reply.readInt();
            reply.recycle();
            return hash;
        } catch (RemoteException e) {
            RemoteLogger.report(e);
            // A failed call hashes to 0, so every unreachable object lands in the same bucket.
            return 0;
        }
    }
}
