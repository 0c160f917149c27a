/*
 * Engine plugin whose attach and detach callbacks do nothing; both are final, so subclasses cannot
 * override them.
 */
package unnamed;

public class NoOpEnginePlugin implements EnginePlugin {
    @Override // unnamed.EnginePlugin
    public final void onAttachedToEngine(EngineBinding engineBinding) {
    }

    @Override // unnamed.EnginePlugin
    public final void onDetachedFromEngine(EngineBinding engineBinding) {
    }
}
