/*
 * Stand-in for the Flutter engine's event sink (not served by any registry): where stream events
 * go.
 */
package unnamed;

public interface StreamSink {
    void success(Object event);
}
