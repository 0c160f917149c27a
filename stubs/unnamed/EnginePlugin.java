/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): the plugin
 * type, told when it is attached to and detached from an engine.
 */
package unnamed;

public interface EnginePlugin {
    void onAttachedToEngine(EngineBinding engineBinding);

    void onDetachedFromEngine(EngineBinding engineBinding);
}
