/*
 * Library example: writes a ServiceRequest in Play services' safe-parcel format, reads
 * it back through MultiTypeParcelCreator and prints its fields. Run with
 * mvn -B -q test -Dtest=ParcelExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package unnamed;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner supplies the Android Parcel, Bundle and Binder classes this test uses on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelExample {
    @Test
    public void writesAndReadsAServiceRequest() {
        Bundle extras = new Bundle();
        extras.putString("origin", "example");
        ServiceRequest request = new ServiceRequest(6, 1, 2, "com.example.caller", new Binder(),
            new Scope[] {new Scope("profile")}, extras, new Account("rider@example.com", "com.google"),
            new Feature[] {new Feature("location", 1)}, new Feature[] {new Feature("maps", 2)}, true, 7, false, "trip");
        Parcel parcel = Parcel.obtain();
        // Writes the whole request as one safe-parcel object, with its header, starting at the
        // parcel's current position.
        MultiTypeParcelCreator.writeServiceRequest(request, parcel, 0);
        System.out.println("written: " + parcel.dataSize() + " bytes");
        // Writing leaves the position at the end, so it is rewound to 0 before reading; otherwise
        // the reader would start past the data.
        parcel.setDataPosition(0);
        // The cast succeeds only if creator type 7 decodes a ServiceRequest; a different result
        // would throw ClassCastException here.
        ServiceRequest back = (ServiceRequest) new MultiTypeParcelCreator(7).createFromParcel(parcel);
        // Recycling returns the parcel to the pool, so it must not be touched after this line; the
        // checks below read only the decoded object.
        parcel.recycle();
        System.out.println("versionCode=" + back.versionCode + " requestType=" + back.requestType + " requestFlags=" + back.requestFlags);
        System.out.println("accountName=" + back.accountName + " callbackBinder=" + (back.callbackBinder != null));
        System.out.println("scopes=" + Arrays.toString(back.scopes) + " extras.origin=" + back.extras.getString("origin"));
        System.out.println("account=" + back.account);
        System.out.println("requiredFeatures=" + Arrays.toString(back.requiredFeatures) + " optionalFeatures=" + Arrays.toString(back.optionalFeatures));
        System.out.println("includeAuth=" + back.includeAuth + " sessionId=" + back.sessionId + " requireConsent=" + back.requireConsent + " tag=" + back.tag);
    }
}
