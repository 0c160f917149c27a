/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): the engine's
 * registry that an EngineBinding hands to plugins. Callers only pass it on.
 */
package unnamed;

public interface RegistryHandle {
}
