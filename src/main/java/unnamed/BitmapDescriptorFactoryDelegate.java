/*
 * Interface of a bitmap descriptor factory: a local implementation or a binder proxy
 * (BitmapDescriptorFactoryDelegateProxy).
 */
package unnamed;

import android.os.IInterface;

public interface BitmapDescriptorFactoryDelegate extends IInterface {
}
