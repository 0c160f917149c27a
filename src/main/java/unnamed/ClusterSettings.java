/*
 * A line of points decoded by MultiTypeParcelCreator type 16: its points, two sizes, a number,
 * three flags, start and end caps, a kind, a dash pattern and styled spans.
 */
package unnamed;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StyleSpan;

import java.util.List;

public final class ClusterSettings {
    public final List<LatLng> points;
    public final float firstSize;
    public final int number;
    public final float secondSize;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final Cap startCap;
    public final Cap endCap;
    public final int kind;
    public final List<PatternEntry> patterns;
    public final List<StyleSpan> entries;

    public ClusterSettings(List<LatLng> points, float firstSize, int number, float secondSize, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Cap startCap, Cap endCap, int kind, List<PatternEntry> patterns, List<StyleSpan> entries) {
        this.points = points;
        this.firstSize = firstSize;
        this.number = number;
        this.secondSize = secondSize;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.startCap = startCap;
        this.endCap = endCap;
        this.kind = kind;
        this.patterns = patterns;
        this.entries = entries;
    }
}
