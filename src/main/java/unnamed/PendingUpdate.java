/*
 * Work held back until a marker's animation ends, then applied to that marker.
 */
package unnamed;

import com.google.android.gms.maps.model.Marker;

public interface PendingUpdate {
    void apply(Marker marker);
}
