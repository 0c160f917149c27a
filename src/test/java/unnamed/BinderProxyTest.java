/*
 * Tests of the binder proxies: MapsCreatorProxy's delegates over transactions 3 to 5,
 * CameraUpdateProxy's transactions, and RemoteValueHolder's equals and hashCode over 8 and 9.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {
    /**
     * Interface token the creator remote enforces on every transaction.
     */
    private static final String CREATOR = "com.google.android.gms.maps.internal.ICreator";

    /**
     * Per-test handler for one transaction: reads the request from data and writes the reply, or
     * throws.
     */
    interface Answer {
        void answer(int code, Parcel data, Parcel reply) throws RemoteException;
    }

    /** A remote object that checks the interface token, then lets answer read and reply. */
    private static Binder remote(String descriptor, Answer answer) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // enforceInterface throws SecurityException when the caller's token differs, so a
                // proxy writing the wrong descriptor fails here.
                data.enforceInterface(descriptor);
                answer.answer(code, data, reply);
                // Returning true tells the caller the code was handled, so the reply is read.
                return true;
            }
        };
    }

    /** A binder whose local interface is the given object, as a delegate in this process is. */
    private static Binder local(android.os.IInterface owner, String descriptor) {
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface(descriptor) return owner, so a receiving proxy
        // can hand back the object itself instead of wrapping the binder.
        binder.attachInterface(owner, descriptor);
        return binder;
    }

    @Test
    public void mapsCreatorGivesLocalDelegatesOrNewProxies() throws RemoteException {
        List<Object> received = new ArrayList<>();
        // Reply binder per transaction code; codes up to 5 fit, and a null slot replies with a
        // null binder.
        IBinder[] replies = new IBinder[6];
        MapsCreatorProxy creator = new MapsCreatorProxy(remote(CREATOR, (code, data, reply) -> {
            received.add(code);
            if (code == 3) {
                received.add(ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(data.readStrongBinder())));
                // The options arrive behind a presence int, 0 meaning null; only lite mode is kept
                // for the check.
                received.add(data.readInt() == 0 ? null : GoogleMapOptions.CREATOR.createFromParcel(data).getLiteMode());
            }
            reply.writeNoException();
            reply.writeStrongBinder(replies[code]);
        }), CREATOR, 2);

        replies[3] = new Binder();
        // Transaction 3 carries the wrapped context and the options.
        MapViewDelegate mapView = creator.newMapViewDelegate(ObjectWrapper.wrap("context"), new GoogleMapOptions().liteMode(true));
        assertEquals(List.of(3, "context", true), received);
        // A plain Binder has no local interface, so the result is a proxy whose binder is that
        // reply.
        assertSame(replies[3], mapView.asBinder());

        String factoryName = "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate";
        CameraUpdateFactoryDelegate factory = new CameraUpdateFactoryDelegate(new Binder(), factoryName, 2);
        // This reply's local interface is factory itself, so transaction 4 returns it unwrapped.
        replies[4] = local(factory, factoryName);
        assertSame(factory, creator.getCameraUpdateFactoryDelegate());

        String bitmapName = "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate";
        replies[5] = new Binder();
        BitmapDescriptorFactoryDelegate bitmaps = creator.getBitmapDescriptorFactoryDelegate();
        assertTrue(bitmaps instanceof BitmapDescriptorFactoryDelegateProxy);
        assertSame(replies[5], bitmaps.asBinder());
        // Replying with a binder whose local interface is the proxy gets that same proxy back.
        replies[5] = local(bitmaps, bitmapName);
        assertSame(bitmaps, creator.getBitmapDescriptorFactoryDelegate());
        replies[5] = null;
        // A null binder reply gives a null delegate.
        assertNull(creator.getBitmapDescriptorFactoryDelegate());
        // Every getter call is one transaction: 4 once and 5 three times.
        assertEquals(List.of(3, "context", true, 4, 5, 5, 5), received);
    }

    @Test
    public void cameraUpdateProxySendsItsTransactionsAndRethrowsRemoteErrors() throws RemoteException {
        String name = "com.google.android.gms.maps.model.internal.ICameraUpdate";
        CameraUpdateProxy proxy = new CameraUpdateProxy(remote(name, (code, data, reply) -> {
            if (code == 2) {
                // Written with writeException, so the proxy's reply check rethrows it as an
                // IllegalStateException.
                reply.writeException(new IllegalStateException("remote"));
            } else {
                reply.writeNoException();
                // Answers code × 100 plus the sent int: code 1 with 7 gives 107.
                reply.writeInt(code * 100 + data.readInt());
            }
        }), name, 2);
        // obtainParcel must already hold the interface token, since the remote enforces it before
        // reading the 7.
        Parcel data = proxy.obtainParcel();
        data.writeInt(7);
        assertEquals(107, proxy.transact(1, data).readInt());
        assertThrows(IllegalStateException.class, () -> proxy.transact(2, proxy.obtainParcel()));
    }

    @Test
    public void remoteValueHolderAsksTheRemoteAndFallsBackOnFailure() {
        String name = "com.google.android.gms.maps.model.internal.IRemoteValue";
        Binder same = new Binder();
        // Flag that makes every later transaction throw RemoteException.
        boolean[] fail = {false};
        RemoteValueProxy value = new RemoteValueProxy(remote(name, (code, data, reply) -> {
            if (fail[0]) {
                throw new RemoteException("gone");
            }
            reply.writeNoException();
            // Code 8 answers 1 only when the sent binder is same; any other code, such as 9 for
            // hashCode, answers 42.
            reply.writeInt(code == 8 ? (data.readStrongBinder() == same ? 1 : 0) : 42);
        }), name, 2);
        RemoteValueHolder holder = new RemoteValueHolder(value);
        // equals sends the other holder's binder over code 8, so only a proxy over same compares
        // equal.
        assertTrue(holder.equals(new RemoteValueHolder(new RemoteValueProxy(same, name, 2))));
        assertFalse(holder.equals(new RemoteValueHolder(new RemoteValueProxy(new Binder(), name, 2))));
        assertEquals(42, holder.hashCode());
        // From here each transaction fails: equals falls back to not equal and hashCode to 0.
        fail[0] = true;
        assertNotEquals(holder, new RemoteValueHolder(new RemoteValueProxy(same, name, 2)));
        assertEquals(0, holder.hashCode());
    }
}
