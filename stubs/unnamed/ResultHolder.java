/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): the default
 * result handed to a ResultCallback. Callers only pass it on.
 */
package unnamed;

public interface ResultHolder {
}
