/*
 * One-shot resume gate keyed on an atomically updated decision int. A resume either dispatches the
 * value at once, fails on a repeated resume, or, while undecided, moves the decision to 2.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

public final class CancellableResume extends ResumeBase {

    public static final AtomicIntegerFieldUpdater DECISION_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CancellableResume.class, "_decision$volatile");
    private volatile int _decision$volatile;

    public CancellableResume(CoroutineContext resumeContext, ContinuationImpl continuation) {
        super(resumeContext, continuation);
    }

    @Override
    public final void resumeWith(Object result) {
        resume(result);
    }

    /** Decision 0: not yet decided, 1: dispatch the result now, anything else: already resumed. */
    @Override
    public final void resume(Object result) {
        do {
            int decision = DECISION_UPDATER.get(this);
            if (decision != 0) {
                if (decision == 1) {
                    // For decision 1, the value is wrapped and dispatched to the intercepted
                    // continuation straight away.
                    ResumeDispatcher.dispatch(IntrinsicsKt.intercepted(continuation), SharedUtils.wrapValue(result));
                    return;
                }
                Intrinsics.throwIllegalState("Already resumed");
                return;
            }
        } while (!DECISION_UPDATER.compareAndSet(this, 0, 2));
    }
}
