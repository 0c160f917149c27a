/*
 * Resumption frame for a suspending routine of StateMachineOwner. Its label and result persist
 * between suspensions, and invokeSuspend stores the resumed value and re-enters runSuspend with
 * this frame.
 */
package unnamed;

public final class SuspendStateMachine extends SuspendFrame {
    public int label;
    public final StateMachineOwner owner;
    public Object result;

    public SuspendStateMachine(StateMachineOwner owner, Resumable continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // High bit marks the frame as being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.runSuspend(null, this);
    }
}
