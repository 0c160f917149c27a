/*
 * A location with two labels, decoded by MultiTypeParcelCreator type 15.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public final class LabeledLocation {
    public final LatLng position;
    public final String firstText;
    public final String secondText;

    public LabeledLocation(LatLng position, String firstText, String secondText) {
        this.position = position;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
