/*
 * Resumption frame for PendingOwner's suspending routine. Besides label and result, it keeps a
 * done flag and a pending state across suspensions, and invokeSuspend re-enters runSuspend with
 * this frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachineWithPending extends ContinuationImpl {
    public boolean done;
    public int label;
    public final PendingOwner owner;
    public PendingState pending;
    public Object result;

    public SuspendStateMachineWithPending(PendingOwner owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // High bit marks the frame as being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.runSuspend(null, this);
    }
}
