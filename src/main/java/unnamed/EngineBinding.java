/*
 * Bundle of the context, messenger, registry and dispatcher handed to engine plugins when they
 * attach to or detach from an engine.
 */
package unnamed;

import android.content.Context;

public final class EngineBinding {
    public final Context context;
    public final MessageDispatcher dispatcher;
    public final ChannelMessenger messenger;
    public final RegistryHandle registry;

    public EngineBinding(Context context, ChannelMessenger messenger, RegistryHandle registry, MessageDispatcher dispatcher) {
        this.context = context;
        this.messenger = messenger;
        this.registry = registry;
        this.dispatcher = dispatcher;
    }
}
