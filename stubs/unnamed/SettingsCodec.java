/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): the codec of
 * the "flutter/settings" channel, a single instance. The stand-in messenger hands values over as
 * they are, so it encodes nothing.
 */
package unnamed;

public final class SettingsCodec {
    public static final SettingsCodec INSTANCE = new SettingsCodec();

    private SettingsCodec() {
    }
}
