/*
 * Owner of a suspending routine whose frame is a SuspendStateMachine: runSuspend runs the routine,
 * and a resumed frame re-enters it with a null argument and itself.
 */
package unnamed;

public interface StateMachineOwner {
    Object runSuspend(Object result, SuspendStateMachine frame);
}
