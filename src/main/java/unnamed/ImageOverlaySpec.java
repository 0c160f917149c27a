/*
 * An image overlay decoded by MultiTypeParcelCreator type 5: its image, where it sits (center or
 * bounds, anchor, bearing, tilt), zoom range, opacity and flags, assigned field by field.
 */
package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class ImageOverlaySpec {
    public BitmapDescriptor holder;
    public LatLng center;
    public LatLngBounds bounds;
    public float anchorU;
    public float anchorV;
    public float bearing;
    public float tilt;
    public boolean visible;
    public float minZoom;
    public float maxZoom;
    public float opacity;
    public boolean clickable;
}
