/*
 * Stand-in for the Flutter engine's event-stream handler (not served by any registry): told when a
 * caller starts and stops listening.
 */
package unnamed;

public interface StreamListener {
    void onListen(Object arguments, StreamSink sink);

    void onCancel(Object arguments);
}
