/*
 * Owner of a suspending routine whose frame is a SuspendStateMachineWithPending: runSuspend runs
 * the routine, and a resumed frame re-enters it with a null argument and itself.
 */
package unnamed;

public interface PendingOwner {
    Object runSuspend(Object result, SuspendStateMachineWithPending frame);
}
