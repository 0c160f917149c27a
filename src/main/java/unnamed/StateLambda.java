/*
 * The trip-state listener that the event channel's stream handler registers with TripStateStore:
 * a Kotlin (Map) -> Unit function that hands each state to
 * TripStateStreamHandler.onStateChanged with the activity and the stream's sink.
 * The last constructor argument numbers the lambda body; this class has only body 0.
 */
package unnamed;

import com.norrorel.commutealarm.MainActivity;
import com.norrorel.commutealarm.TripStateStreamHandler;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateLambda implements Function1<Map<String, ?>, Unit> {
    private final MainActivity activity;
    private final StreamSink sink;

    public StateLambda(MainActivity activity, StreamSink sink, int body) {
        this.activity = activity;
        this.sink = sink;
    }

    @Override
    public Unit invoke(Map<String, ?> state) {
        return TripStateStreamHandler.onStateChanged(activity, sink, state);
    }
}
