/*
 * A session decoded by MultiTypeParcelCreator type 0: a number, three strings, the features it
 * uses and an optional parent session. writeToParcel uses the same field ids the decoder reads
 * (1, 3, 4, 6, 7, 8), so a session nests inside another one.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class SessionInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SessionInfo> CREATOR = new MultiTypeParcelCreator(0);
    public final int number;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final List<Feature> features;
    public final SessionInfo parent;

    public SessionInfo(int number, String firstText, String secondText, String thirdText, List<Feature> features, SessionInfo parent) {
        this.number = number;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.features = features;
        this.parent = parent;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.number);
        SafeParcelWriter.writeString(parcel, 3, this.firstText, false);
        SafeParcelWriter.writeString(parcel, 4, this.secondText, false);
        SafeParcelWriter.writeString(parcel, 6, this.thirdText, false);
        SafeParcelWriter.writeParcelable(parcel, 7, this.parent, flags, false);
        SafeParcelWriter.writeTypedList(parcel, 8, this.features, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
