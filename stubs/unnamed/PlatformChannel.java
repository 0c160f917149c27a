/*
 * Stand-in for the Flutter engine's method and event channels (not served by any registry). kind
 * 1 is a method channel, 0 an event channel; each registers its handler on the messenger under the
 * channel's name.
 */
package unnamed;

public final class PlatformChannel {
    private final ChannelMessenger messenger;
    private final String name;
    public final int kind;

    public PlatformChannel(ChannelMessenger messenger, String name, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.kind = kind;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.methodHandlers.put(name, handler);
    }

    public void setStreamHandler(StreamListener listener) {
        messenger.streamHandlers.put(name, listener);
    }
}
