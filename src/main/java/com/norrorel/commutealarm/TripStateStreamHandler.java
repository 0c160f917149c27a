/*
 * Stream handler for the trip-state event channel. onListen stores a StateLambda in the activity's
 * stateListener and registers it with TripStateStore, and onCancel unregisters it and clears the
 * field. onStateChanged forwards to pushState, which pushes each state map to the sink and
 * arms the lock-screen overlay while ringing.
 */
package com.norrorel.commutealarm;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import unnamed.StateLambda;
import unnamed.StreamListener;
import unnamed.StreamSink;

public final class TripStateStreamHandler implements StreamListener {
    final MainActivity activity;

    public TripStateStreamHandler(MainActivity activity) {
        this.activity = activity;
    }

    public static Unit onStateChanged(MainActivity activity, StreamSink sink, Map state) {
        return pushState(activity, sink, state);
    }

    private static final Unit pushState(MainActivity activity, StreamSink sink, Map state) {
        // Keep the overlay armed whenever the alarm is ringing
        if (Intrinsics.areEqual(state.get("phase"), "ringing")) {
            // Runs on every ringing update, so a ring that starts while the activity is already
            // open still shows over the lock screen.
            activity.setOverLockScreen(true);
        }

        sink.success(state);
        return Unit.INSTANCE;
    }

    @Override
    public void onCancel(Object arguments) {
        Function1<Map<String, ?>, Unit> listener = this.activity.stateListener;
        if (listener != null) {
            TripStateStore.INSTANCE.removeListener(listener);
        }

        this.activity.stateListener = null;
    }

    @Override
    public void onListen(Object arguments, StreamSink sink) {
        StateLambda listener = new StateLambda(this.activity, sink, 0);
        this.activity.stateListener = listener;
        TripStateStore.INSTANCE.addListener(listener);
    }
}
