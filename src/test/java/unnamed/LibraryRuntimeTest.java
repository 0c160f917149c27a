/*
 * Plain-JVM tests of the library's Kotlin runtime pieces and of its seekable input, map
 * cluster and engine-plugin helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function22;
import org.junit.Test;

public class LibraryRuntimeTest {
    /**
     * Class of a local class declared in the instance initializer below, set once per test
     * instance.
     */
    private final Class initializerLocal;

    {
        // Local to an initializer: no enclosing method or constructor.
        class Outer$Local {
        }
        initializerLocal = Outer$Local.class;
    }

    /** A continuation that records what it is resumed with. */
    private static Continuation recorder(Object[] got) {
        // Bottom of a frame chain: stores whatever reaches it so the test can read it.
        return new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                got[0] = result;
            }
        };
    }

    @Test
    public void classRefNamesClasses() {
        class classRefNamesClasses$Local {
        }
        // An anonymous class has no simple name.
        assertNull(new ClassRef(new Object() { }.getClass()).getSimpleName());
        assertEquals("Local", new ClassRef(classRefNamesClasses$Local.class).getSimpleName());
        assertEquals("Local", new ClassRef(initializerLocal).getSimpleName());
        // Arrays and primitives get Kotlin names: int[] is IntArray, String[] is Array, int is
        // Int, Object is Any.
        assertEquals("IntArray", new ClassRef(int[].class).getSimpleName());
        assertEquals("Array", new ClassRef(String[].class).getSimpleName());
        assertEquals("Int", new ClassRef(int.class).getSimpleName());
        assertEquals("Any", new ClassRef(Object.class).getSimpleName());
        // A nested type keeps only its own name.
        assertEquals("Entry", new ClassRef(Map.Entry.class).getSimpleName());
        assertEquals("ArrayList", new ClassRef(ArrayList.class).getSimpleName());
    }

    @Test
    public void classRefEqualityTableAndToString() {
        // A boxed class and its primitive are equal with equal hashes; Long and int stay distinct.
        assertEquals(new ClassRef(Integer.class), new ClassRef(int.class));
        assertEquals(new ClassRef(Integer.class).hashCode(), new ClassRef(int.class).hashCode());
        assertNotEquals(new ClassRef(Long.class), new ClassRef(int.class));
        assertEquals("class java.lang.String (Kotlin reflection is not available)", new ClassRef(String.class).toString());
        // The table maps Function0 through Function22 to their arities, 23 entries, iterated
        // starting 0, 1, 2.
        assertEquals(23, ClassRef.indexByClass.size());
        assertEquals(0, ClassRef.indexByClass.get(Function0.class));
        assertEquals(22, ClassRef.indexByClass.get(Function22.class));
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(ClassRef.indexByClass.values()).subList(0, 3));
    }

    @Test
    public void synchronizedLazyComputesOnceUnderLockAndRetriesAfterThrow() {
        int[] calls = {0};
        // One-element array so the initializer lambda can refer to the lazy it belongs to.
        SynchronizedLazy[] lazy = new SynchronizedLazy[1];
        lazy[0] = new SynchronizedLazy(() -> {
            // The initializer runs while holding the lazy's own monitor.
            assertTrue(Thread.holdsLock(lazy[0]));
            // The first call throws; the value stays unset and the next getValue runs the
            // initializer again.
            if (++calls[0] == 1) {
                throw new IllegalStateException("first");
            }
            return "v";
        });
        assertEquals("Lazy value not initialized yet.", lazy[0].toString());
        assertThrows(IllegalStateException.class, lazy[0]::getValue);
        assertEquals("Lazy value not initialized yet.", lazy[0].toString());
        assertEquals("v", lazy[0].getValue());
        assertEquals("v", lazy[0].getValue());
        assertEquals("v", lazy[0].toString());
        // Two runs in all: the failed one and the one whose value is then cached.
        assertEquals(2, calls[0]);
        // The initializer reference is dropped once a value is stored.
        assertNull(lazy[0].initializer);
    }

    @Test
    public void framesStoreResultMarkLabelAndReenterOwner() {
        Object[] got = new Object[1];
        // Three frames chained: pending completes into writer, writer into machine, machine into
        // the recorder.
        SuspendStateMachine machine = new SuspendStateMachine((arg, f) -> arg + ":" + f.result + "m", recorder(got));
        SuspendFileWriter writer = new SuspendFileWriter((arg, f) -> f.result + "w", machine);
        SuspendStateMachineWithPending pending = new SuspendStateMachineWithPending((arg, f) -> f.result + "p", writer);
        // Starting at 1 shows the resume keeps the label's bits and only sets the sign bit.
        pending.label = 1;
        // Each frame hands its owner's answer on to the frame below it.
        pending.resumeWith("a");
        // Trace: pending stores a and returns ap; writer stores ap and returns apw; machine stores
        // apw and, with a null argument, returns null:apwm.
        assertEquals("null:apwm", got[0]);
        assertEquals(1 | Integer.MIN_VALUE, pending.label);
        // writer's label was 0, so only the sign bit is set.
        assertEquals(Integer.MIN_VALUE, writer.label);
        assertEquals("apw", machine.result);
    }

    @Test
    public void cancellableResumeDispatchesWhenSuspended() {
        Object[] got = new Object[1];
        SuspendStateMachine frame = new SuspendStateMachine((arg, f) -> f.result, recorder(got));
        CancellableResume gate = new CancellableResume(EmptyCoroutineContext.INSTANCE, frame);
        // Decision 1 marks the frame as already suspended, so resumeWith passes the value straight
        // down.
        CancellableResume.DECISION_UPDATER.set(gate, 1);
        gate.resumeWith("v");
        assertEquals("v", got[0]);
    }

    @Test
    public void cancellableResumeDecisionStates() {
        Object[] got = new Object[1];
        CancellableResume gate = new CancellableResume(EmptyCoroutineContext.INSTANCE,
                new SuspendStateMachine((arg, f) -> f.result, recorder(got)));
        // Resuming before any suspension records decision 2 and delivers nothing yet.
        gate.resume("first");
        assertEquals(2, CancellableResume.DECISION_UPDATER.get(gate));
        assertNull(got[0]);
        assertEquals("Already resumed", assertThrows(IllegalStateException.class, () -> gate.resume("again")).getMessage());
    }

    @Test
    public void flowAbortCarriesOwnerWithoutTrace() {
        FlowOwner owner = new FlowOwner() { };
        // The owner travels in signal, and no stack trace is filled in.
        FlowAbortException e = new FlowAbortException(owner);
        assertSame(owner, e.signal);
        assertEquals(0, e.getStackTrace().length);
    }

    @Test
    public void seekableInputSeeksBothWays() throws IOException {
        // Each byte holds its own offset, so a read shows where the stream stands.
        byte[] bytes = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        // BufferedInputStream supports mark and reset, which seeking relies on.
        SeekableDataInputStream fromStream = new SeekableDataInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes)));
        fromStream.seek(10);
        // Forward seeks skip ahead from the current position.
        fromStream.seek(15);
        assertEquals(15, fromStream.position);
        assertEquals(15, fromStream.inputStream.read());
        // A backward seek works too, landing at offset 4.
        fromStream.seek(4);
        assertEquals(4, fromStream.position);
        assertEquals(4, fromStream.inputStream.read());
        // The byte-array constructor seeks the same way.
        SeekableDataInputStream fromArray = new SeekableDataInputStream(bytes);
        fromArray.seek(12);
        fromArray.seek(3);
        assertEquals(3, fromArray.inputStream.read());
        InputStream unmarkable = new InputStream() {
            @Override
            public int read() {
                return -1;
            }
        };
        // A stream without mark support is refused at construction.
        assertThrows(UnsupportedOperationException.class, () -> new SeekableDataInputStream(unmarkable));
    }

    @Test
    public void staticClusterEqualityIgnoresItemOrder() {
        StaticCluster a = new StaticCluster(new LatLng(1, 2));
        a.items.add("x");
        a.items.add("y");
        StaticCluster b = new StaticCluster(new LatLng(1, 2));
        b.items.add("y");
        b.items.add("x");
        // Equal despite item order, with equal hashes; a different center breaks equality.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new StaticCluster(new LatLng(1, 3)));
        assertEquals(2, a.getSize());
        assertEquals(new LatLng(1, 2), a.getPosition());
        // getItems still yields insertion order.
        assertEquals(Arrays.asList("x", "y"), new ArrayList<>(a.getItems()));
        assertEquals("StaticCluster{mCenter=lat/lng: (1.0,2.0), mItems.size=2}", a.toString());
    }

    @Test
    public void pluginAndSettingsChannelUseEngineMessenger() {
        // The messenger comes from the engine handle's executor, so the channel below can be
        // checked for sharing it.
        ChannelMessenger messenger = new EngineHandle().executor.messenger;
        // Only the messenger is given; the other binding parts are null.
        EngineBinding binding = new EngineBinding(null, messenger, null, null);
        EnginePlugin plugin = new NoOpEnginePlugin();
        // Attaching and detaching the no-op plugin must not throw.
        plugin.onAttachedToEngine(binding);
        plugin.onDetachedFromEngine(binding);
        SettingsChannelHolder settings = new SettingsChannelHolder(binding.messenger);
        // The settings channel reuses the binding's messenger, named flutter/settings with the
        // shared codec instance.
        assertSame(messenger, settings.channel.messenger);
        assertEquals("flutter/settings", settings.channel.name);
        assertSame(SettingsCodec.INSTANCE, settings.channel.codec);
    }
}
