/*
 * Interface of a remote object whose equality and hash code are answered over its binder.
 */
package unnamed;

import android.os.IInterface;

public interface IRemoteValue extends IInterface {
}
