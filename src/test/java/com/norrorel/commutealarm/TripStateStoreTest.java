/*
 * TripStateStore's persistence: the trip config round trip, the state read back from disk after
 * the process is gone, and listeners hearing each publish after it is stored.
 */
package com.norrorel.commutealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class TripStateStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TripStateStore store = TripStateStore.INSTANCE;

    @Test
    public void configRoundTripsAndClearsAndAMalformedOneReadsAsNone() {
        // Config compares by value, so a saved config read back equals a fresh one with the same
        // fields.
        store.saveConfig(context, new TripStateStore.Config(52.1, 4.9, "Central", 500.0, true, 1234L));
        assertEquals(new TripStateStore.Config(52.1, 4.9, "Central", 500.0, true, 1234L), store.loadConfig(context));
        // Saving null clears the stored config, and loading then gives null.
        store.saveConfig(context, null);
        assertNull(store.loadConfig(context));
        // A config written straight into the store's preferences with only a lat field is
        // malformed; loadConfig gives null rather than throwing.
        context.getSharedPreferences("commute_alarm_native", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"lat\": 1}").commit();
        assertNull(store.loadConfig(context));
    }

    @Test
    public void publishedStateIsReadBackFromDiskWhileMemoryIsIdle() {
        store.log("Trip started");
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("phase", "ringing");
        state.put("distance", 120.5);
        state.put("error", null);
        List<Map<String, ?>> heard = new ArrayList<>();
        // The listener is a Kotlin Function1 and must return Unit.
        kotlin.jvm.functions.Function1<Map<String, ?>, Unit> listener = s -> {
            heard.add(s);
            return Unit.INSTANCE;
        };
        store.addListener(listener);
        store.publish(context, state);
        assertTrue(heard.isEmpty()); // delivered on the main looper, after publish returns
        // Running the main looper's queued work delivers the published state once.
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        // Removed so the later publishes in this test reach no listener.
        store.removeListener(listener);

        // A fresh process: memory holds idle again, and the stored map comes back from disk.
        store.publish(context, Collections.singletonMap("phase", "idle"));
        // Writes the stored state directly, as a previous process would have left it, while memory
        // holds only idle.
        context.getSharedPreferences("commute_alarm_native", Context.MODE_PRIVATE).edit()
                .putString("state", "{\"phase\":\"ringing\",\"distance\":120.5,\"error\":null,\"log\":[\"a\",\"b\"]}").commit();
        // With memory idle, load falls back to the map parsed from disk.
        Map<String, ?> loaded = store.load(context);
        assertEquals("ringing", loaded.get("phase"));
        assertEquals(120.5, loaded.get("distance"));
        // A JSON null keeps its key with a null value, and a JSON array comes back as a list.
        assertTrue(loaded.containsKey("error"));
        assertNull(loaded.get("error"));
        assertEquals(Arrays.asList("a", "b"), loaded.get("log"));
        // While memory holds a live phase, memory wins.
        store.publish(context, Collections.singletonMap("phase", "tracking"));
        assertEquals("tracking", store.load(context).get("phase"));
    }
}
