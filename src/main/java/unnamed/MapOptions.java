/*
 * Options decoded by MultiTypeParcelCreator type 2: a title, an icon and two colors, filled in
 * field by field after the no-arg constructor. writeToParcel uses the decoder's field ids 2 to 5,
 * the icon going out as its wrapper's binder.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.maps.model.BitmapDescriptor;

public final class MapOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MapOptions> CREATOR = new MultiTypeParcelCreator(2);
    public String title;
    public BitmapDescriptor iconHolder;
    public int primaryColor;
    public int secondaryColor;

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, this.title, false);
        // zza() is the descriptor's wrapper, the only way Play services exposes it.
        SafeParcelWriter.writeIBinder(parcel, 3, this.iconHolder == null ? null : this.iconHolder.zza().asBinder(), false);
        SafeParcelWriter.writeInt(parcel, 4, this.primaryColor);
        SafeParcelWriter.writeInt(parcel, 5, this.secondaryColor);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
