/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): the engine's
 * message dispatcher that an EngineBinding hands to plugins. Callers only pass it on.
 */
package unnamed;

public interface MessageDispatcher {
}
