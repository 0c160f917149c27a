/*
 * Lazy value shared across threads. The first getValue call runs the initializer under a lock,
 * stores the result in a volatile field and drops the initializer; later calls return the stored
 * value without locking.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable {
    public Func0 initializer;
    public final Object lock;
    public volatile Object value;

    public SynchronizedLazy(Func0 initializer) {
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj;
        Object obj2 = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        if (obj2 != uninitializedValue) {
            return obj2;
        }
        synchronized (this.lock) {
            // The value is read again under the lock because another thread may have finished
            // initializing after the unlocked check.
            obj = this.value;
            if (obj == uninitializedValue) {
                Func0 function0 = this.initializer;
                // If invoke throws, value stays uninitialized and the initializer is kept, so the
                // next call tries again.
                obj = function0.invoke();
                this.value = obj;
                this.initializer = null;
            }
        }
        return obj;
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.value != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
