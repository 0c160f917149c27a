/*
 * Parcelable result that carries a Status. writeToParcel wraps the status in an object header,
 * writing it as field 1 and then closing the header with the start position returned by
 * beginObjectHeader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusResult extends SafeParcelableBase implements HasStatus {
    public static final Parcelable.Creator<StatusResult> CREATOR = new IndexedCreator(8);
    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SharedUtils.beginObjectHeader(20293, parcel);
        SharedUtils.writeParcelable(parcel, 1, this.status, i);
        SharedUtils.finishObjectHeader(beginObjectHeader, parcel);
    }
}
