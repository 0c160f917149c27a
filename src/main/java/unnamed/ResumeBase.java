/*
 * Base of a resume gate: a continuation in a given coroutine context that stands in front of the
 * continuation it resumes. Subclasses decide in resume (and resumeWith) when that continuation runs.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class ResumeBase implements Continuation {
    private final CoroutineContext context;
    public final Continuation continuation;

    public ResumeBase(CoroutineContext context, Continuation continuation) {
        this.context = context;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    public abstract void resume(Object value);
}
