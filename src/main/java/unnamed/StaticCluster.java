/*
 * Map cluster with a fixed center and an insertion-ordered set of items. Its position is always
 * the center, and its size is the item count.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class StaticCluster implements MapCluster {
    public final LatLng center;
    public final LinkedHashSet items = new LinkedHashSet();

    public StaticCluster(LatLng center) {
        this.center = center;
    }

    @Override
    public final Collection getItems() {
        return this.items;
    }

    @Override
    public final int getSize() {
        return this.items.size();
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof StaticCluster) {
            StaticCluster other = (StaticCluster) obj;
            // Set equality ignores insertion order, so two clusters with the same center and the
            // same items are equal whatever order the items were added in.
            if (other.center.equals(this.center) && other.items.equals(this.items)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final LatLng getPosition() {
        return this.center;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The hash is the sum of the two parts' hashes, consistent with equals. Because items is
        // public and mutable, the hash changes whenever items are added or removed.
        return this.center.hashCode() + this.items.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "StaticCluster{mCenter=" + this.center + ", mItems.size=" + this.items.size() + "}";
    }
}
