/*
 * Binder proxy for a remote value; RemoteValueHolder sends its equals and hashCode
 * transactions through it.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteValueProxy extends RemoteProxy implements IRemoteValue {
    public RemoteValueProxy(IBinder iBinder, String descriptor, int mode) {
        super(iBinder, descriptor, mode);
    }
}
