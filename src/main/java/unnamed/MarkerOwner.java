/*
 * Keeper of the markers on a map: the markers it shows and its cache from each marker to what the
 * marker stands for. A marker that is taken off the map leaves both.
 */
package unnamed;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MarkerOwner {
    public final Set<Marker> markers = new HashSet<>();
    public final Map<Marker, Object> cache = new HashMap<>();
}
