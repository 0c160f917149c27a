/*
 * Lazy value shared across threads. The first getValue call runs the initializer under a lock,
 * stores the result in a volatile field and drops the initializer; later calls return the stored
 * value without locking.
 */
package unnamed;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Serializable {
    public Function0 initializer;
    public final Object lock;
    public volatile Object value;

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object result;
        Object current = this.value;
        if (current != UNINITIALIZED_VALUE.INSTANCE) {
            return current;
        }
        synchronized (this.lock) {
            // The value is read again under the lock because another thread may have finished
            // initializing after the unlocked check.
            result = this.value;
            if (result == UNINITIALIZED_VALUE.INSTANCE) {
                // If invoke throws, value stays uninitialized and the initializer is kept, so the
                // next call tries again.
                result = this.initializer.invoke();
                this.value = result;
                this.initializer = null;
            }
        }
        return result;
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
