/*
 * Stand-in for the Flutter engine's binary messenger (not served by any registry). The app's
 * channels register their handlers here by name; a caller (the part the Flutter UI plays) invokes
 * methods, gets each reply through a MethodResult, and listens to or cancels an event stream.
 * Values are handed over as they are, with no codec.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ChannelMessenger {
    final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, StreamListener> streamHandlers = new HashMap<>();

    /** A call on a channel that has no handler is answered as not implemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    public void listen(String channel, Object arguments, StreamSink events) {
        streamHandlers.get(channel).onListen(arguments, new ChannelStreamSink(events));
    }

    public void cancel(String channel, Object arguments) {
        streamHandlers.get(channel).onCancel(arguments);
    }
}
