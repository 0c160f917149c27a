/*
 * Data input that can seek anywhere in its stream by marking the start once with an unlimited read
 * limit.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableDataInputStream extends OrderedDataInput {
    public SeekableDataInputStream(InputStream inputStream) {
        super(inputStream);
        if (!inputStream.markSupported()) {
            Checks.failUnsupported("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        this.inputStream.mark(Integer.MAX_VALUE);
    }

    public SeekableDataInputStream(byte[] bytes) {
        super(bytes);
        this.inputStream.mark(Integer.MAX_VALUE);
    }

    public final void seek(long target) throws IOException {
        // Backward seeks reset to the mark and skip from zero, while forward seeks skip only the
        // gap. From position 10, seek(4) resets and skips 4, and seek(15) skips 5.
        if (this.position > target) {
            this.position = 0;
            this.inputStream.reset();
        } else {
            target -= this.position;
        }
        skipBytes((int) target);
    }
}
