/*
 * A pattern entry decoded by MultiTypeParcelCreator type 13: a type and a length that is null
 * when the parcel has none.
 */
package unnamed;

import android.os.Parcelable;

public final class PatternEntry {
    public static final Parcelable.Creator<PatternEntry> CREATOR = new MultiTypeParcelCreator(13);
    public final int type;
    public final Float length;

    public PatternEntry(int type, Float length) {
        this.type = type;
        this.length = length;
    }
}
