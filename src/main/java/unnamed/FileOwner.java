/*
 * Owner of a suspending file-writing routine whose frame is a SuspendFileWriter: runSuspend runs
 * the routine, and a resumed frame re-enters it with a null argument and itself.
 */
package unnamed;

public interface FileOwner {
    Object runSuspend(Object result, SuspendFileWriter frame);
}
