/*
 * Data input over a stream or a byte array that counts its position: skipBytes skips as many bytes
 * as the stream has, up to the count asked, and moves the position by the bytes skipped.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OrderedDataInput {
    public final DataInputStream inputStream;
    public int position;

    public OrderedDataInput(InputStream in) {
        this.inputStream = new DataInputStream(in);
    }

    public OrderedDataInput(byte[] bytes) {
        this(new ByteArrayInputStream(bytes));
    }

    public int skipBytes(int count) throws IOException {
        int skipped = this.inputStream.skipBytes(count);
        this.position += skipped;
        return skipped;
    }
}
