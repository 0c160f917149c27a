/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): a pool that
 * keeps at most capacity buffers for reuse. Callers only create it.
 */
package unnamed;

public final class BufferPool {
    public final int capacity;

    public BufferPool(int capacity) {
        this.capacity = capacity;
    }
}
