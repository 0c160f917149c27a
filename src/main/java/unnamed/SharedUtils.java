/*
 * Shared helpers. wrapValue puts a resumed value into the form Continuation.resumeWith takes (a
 * kotlin.Result): a Throwable becomes a failure, any other value is its own success.
 */
package unnamed;

import kotlin.ResultKt;

public final class SharedUtils {
    private SharedUtils() {
    }

    public static Object wrapValue(Object value) {
        return value instanceof Throwable ? ResultKt.createFailure((Throwable) value) : value;
    }
}
