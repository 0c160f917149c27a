/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): a message
 * channel, a name on a messenger with the codec its messages use and the task queue its handler
 * runs on (null: the platform thread).
 */
package unnamed;

public final class MessageChannel {
    public final ChannelMessenger messenger;
    public final String name;
    public final SettingsCodec codec;
    public final Object taskQueue;

    public MessageChannel(ChannelMessenger messenger, String name, SettingsCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }
}
