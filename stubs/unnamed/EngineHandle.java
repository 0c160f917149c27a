/*
 * Stand-in for the Flutter engine (not served by any registry): an engine is only its executor's
 * messenger, over which the app's channels talk to a caller.
 */
package unnamed;

public final class EngineHandle {
    public final Executor executor = new Executor();

    public static final class Executor {
        public final ChannelMessenger messenger = new ChannelMessenger();
    }
}
