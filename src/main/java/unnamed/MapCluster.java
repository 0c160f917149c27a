/*
 * A cluster of map items: where it sits, its items and how many there are.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface MapCluster {
    LatLng getPosition();

    Collection getItems();

    int getSize();
}
