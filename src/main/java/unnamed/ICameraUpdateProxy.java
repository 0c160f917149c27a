/*
 * Interface of a remote camera update object, as seen through its binder.
 */
package unnamed;

import android.os.IInterface;

public interface ICameraUpdateProxy extends IInterface {
}
