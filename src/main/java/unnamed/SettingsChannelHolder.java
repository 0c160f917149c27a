/*
 * Holds a message channel named "flutter/settings" that uses SettingsCodec, plus a buffer pool
 * created alongside it.
 */
package unnamed;

public final class SettingsChannelHolder {
    public final MessageChannel channel;
    public final BufferPool pool = new BufferPool(14);

    public SettingsChannelHolder(ChannelMessenger messenger) {
        this.channel = new MessageChannel(messenger, "flutter/settings", SettingsCodec.INSTANCE, null);
    }
}
