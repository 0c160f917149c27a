/*
 * Stand-in for the Flutter engine's event channel sink (not served by any registry): the sink an
 * event channel hands its stream handler, passing each event on to the listening caller.
 */
package unnamed;

public final class ChannelStreamSink implements StreamSink {
    private final StreamSink caller;

    public ChannelStreamSink(StreamSink caller) {
        this.caller = caller;
    }

    @Override
    public void success(Object event) {
        caller.success(event);
    }
}
