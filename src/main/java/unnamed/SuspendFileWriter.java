/*
 * Resumption frame for FileOwner's suspending routine. It keeps two output streams, the label and
 * the last result across suspensions, and invokeSuspend stores the resumed value and re-enters
 * runSuspend with this frame.
 */
package unnamed;

import java.io.FileOutputStream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendFileWriter extends ContinuationImpl {
    public int label;
    public final FileOwner owner;
    public FileOutputStream stream;
    public FileOutputStream backupStream;
    public Object result;

    public SuspendFileWriter(FileOwner owner, ContinuationImpl continuation) {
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
