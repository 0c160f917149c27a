/*
 * What MultiTypeParcelCreator decodes for a type outside 0 to 16: only a binder, null when
 * missing.
 */
package unnamed;

import android.os.IBinder;

public final class FallbackParcelable {
    public final IBinder binder;

    public FallbackParcelable(IBinder binder) {
        this.binder = binder;
    }
}
