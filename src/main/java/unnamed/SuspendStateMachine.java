/*
 * Resumption frame for a suspending routine of StateMachineOwner. Its label and result persist
 * between suspensions, and invokeSuspend stores the resumed value and re-enters runSuspend with
 * this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachine extends ContinuationImpl {
    public int label;
    public final StateMachineOwner owner;
    public Object result;

    public SuspendStateMachine(StateMachineOwner owner, Continuation continuation) {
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
