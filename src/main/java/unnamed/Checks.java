/*
 * Failure helpers: failUnsupported throws an UnsupportedOperationException with the message.
 */
package unnamed;

public final class Checks {
    private Checks() {
    }

    public static void failUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }
}
