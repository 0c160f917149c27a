/*
 * An orientation request decoded by MultiTypeParcelCreator type 1: the request, the clients that
 * asked for it and a tag. Missing fields keep DEFAULT_REQUEST (the default output period) and
 * DEFAULT_SOURCES (empty). writeToParcel uses the decoder's field ids 1 to 3.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.DeviceOrientationRequest;

import java.util.Collections;
import java.util.List;

public final class OrientationRequestSet extends AbstractSafeParcelable {
    public static final Parcelable.Creator<OrientationRequestSet> CREATOR = new MultiTypeParcelCreator(1);
    public static final DeviceOrientationRequest DEFAULT_REQUEST = new DeviceOrientationRequest.Builder(DeviceOrientationRequest.OUTPUT_PERIOD_DEFAULT).build();
    public static final List<ClientIdentity> DEFAULT_SOURCES = Collections.emptyList();
    public final DeviceOrientationRequest request;
    public final List<ClientIdentity> sources;
    public final String tag;

    public OrientationRequestSet(DeviceOrientationRequest request, List<ClientIdentity> sources, String tag) {
        this.request = request;
        this.sources = sources;
        this.tag = tag;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.request, flags, false);
        SafeParcelWriter.writeTypedList(parcel, 2, this.sources, false);
        SafeParcelWriter.writeString(parcel, 3, this.tag, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
