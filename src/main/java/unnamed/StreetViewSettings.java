/*
 * Settings decoded by MultiTypeParcelCreator type 6: a nested telemetry configuration, two flags,
 * two int arrays and a number. writeToParcel uses the decoder's field ids 1 to 6.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StreetViewSettings extends AbstractSafeParcelable {
    /**
     * Decoding goes through MultiTypeParcelCreator type 6, so any change to the field ids in
     * writeToParcel must be matched there, or values land in the wrong fields.
     */
    public static final Parcelable.Creator<StreetViewSettings> CREATOR = new MultiTypeParcelCreator(6);
    public final RootTelemetryConfiguration panoramaConfig;
    public final boolean firstFlag;
    public final boolean secondFlag;
    /**
     * Both int arrays are stored by reference, so writeToParcel sends whatever they hold at write
     * time.
     */
    public final int[] firstInts;
    public final int number;
    public final int[] secondInts;

    public StreetViewSettings(RootTelemetryConfiguration panoramaConfig, boolean firstFlag, boolean secondFlag, int[] firstInts, int number, int[] secondInts) {
        this.panoramaConfig = panoramaConfig;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.firstInts = firstInts;
        this.number = number;
        this.secondInts = secondInts;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The returned position is where the size placeholder sits; finishObjectHeader writes the
        // real byte count there once all six fields are in, and without it a reader cannot find
        // where this object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.panoramaConfig, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 2, this.firstFlag);
        SafeParcelWriter.writeBoolean(parcel, 3, this.secondFlag);
        // With the last argument false, a null array writes no field at all, so the reader keeps
        // its default for id 4; ids 1 and 6 behave the same way.
        SafeParcelWriter.writeIntArray(parcel, 4, this.firstInts, false);
        SafeParcelWriter.writeInt(parcel, 5, this.number);
        SafeParcelWriter.writeIntArray(parcel, 6, this.secondInts, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
