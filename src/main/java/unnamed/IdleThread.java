/*
 * Thread that sets its own priority to 19 and then waits on its own monitor in a loop. notify
 * calls and spurious wake-ups are ignored, and only an interrupt ends run.
 */
package unnamed;

/** Waits at the lowest priority until interrupted. */
public final class IdleThread extends Thread {
    public IdleThread(ThreadGroup threadGroup, String name) {
        super(threadGroup, name);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        synchronized (this) {
            try {
                while (true) {
                    wait();
                }
            } catch (InterruptedException unused) {
            }
        }
    }
}
