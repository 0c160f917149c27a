/*
 * Hands a result to a continuation. The continuation given is already the intercepted one, so its
 * interceptor (if the context has one) decides on which thread it runs.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ResumeDispatcher {
    private ResumeDispatcher() {
    }

    public static void dispatch(Continuation continuation, Object result) {
        continuation.resumeWith(result);
    }
}
