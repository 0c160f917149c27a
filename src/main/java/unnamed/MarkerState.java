/*
 * A marker together with the position it was last moved to.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class MarkerState {
    public final Marker marker;
    public LatLng position;

    public MarkerState(Marker marker, LatLng position) {
        this.marker = marker;
        this.position = position;
    }
}
