/*
 * A marker decoded by MultiTypeParcelCreator type 12: position, texts, icon, anchors, flags,
 * rotation, alpha, ordering, info-window view and tag, assigned field by field.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerSpec {
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;
    public float anchorU;
    public float anchorV;
    public boolean draggable;
    public boolean visible;
    public boolean flat;
    public float rotation;
    public float infoWindowAnchorU;
    public float infoWindowAnchorV;
    public float alpha;
    public float elevation;
    public int zIndex;
    public View infoWindowView;
    public int rank;
    public String tag;

    /** The decoder passes 0 and then sets every field, so the argument selects nothing. */
    public MarkerSpec(int unused) {
    }
}
