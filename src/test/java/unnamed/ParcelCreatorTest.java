/*
 * Tests of the safe-parcel decoders and writers: MultiTypeParcelCreator's types,
 * writeServiceRequest, StatusResult, and the format shared with the real Play services classes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.*;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.DeviceOrientationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.StyleSpan;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {
    /**
     * One Binder is shared by the whole test so that assertSame can check that a decoded object
     * holds this same binder, not merely an equal one.
     */
    private final Binder binder = new Binder();

    /** The given fields inside one object header, rewound for reading. */
    private static Parcel object(Consumer<Parcel> fields) {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the position of the header it writes, and finishObjectHeader
        // needs that position to go back and fill in the object's byte size once the fields are
        // known.
        int start = beginObjectHeader(parcel);
        fields.accept(parcel);
        finishObjectHeader(parcel, start);
        // The creators read from the current position, so without this rewind they would start
        // past the end of the object and see no header.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static Object decode(int type, Consumer<Parcel> fields) {
        // Each call builds its own creator for the given type id, so one test can decode every
        // type without shared state.
        return new MultiTypeParcelCreator(type).createFromParcel(object(fields));
    }

    /**
     * The value writes itself with its own writeToParcel, so a Play services class here produces
     * the bytes that the creator under test must accept.
     */
    private static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static ServiceRequest readRequest(Parcel parcel) {
        // Type id 7 is the ServiceRequest decoder, matching index 7 of the class table in
        // decodesEachTypeIntoTheClassOfItsArray.
        return (ServiceRequest) new MultiTypeParcelCreator(7).createFromParcel(parcel);
    }

    @Test
    public void decodesEachTypeIntoTheClassOfItsArray() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The index of each entry is its type id, except the last, which uses -1 to reach the
        // fallback. Some entries write fields out of id order, for example 6 before 5, so decoding
        // must not depend on order. Type 8 gets an empty object and is checked only for its class.
        Object[] decoded = {
            decode(0, p -> { writeInt(p, 1, 7); writeString(p, 4, "tag", false); }),
            decode(1, p -> writeString(p, 3, "orientation", false)),
            decode(2, p -> { writeString(p, 2, "A", false); writeInt(p, 4, 1); writeInt(p, 5, 2); }),
            decode(3, p -> { writeTypedArray(p, 2, new Feature[] {new Feature("f", 3)}, 0, false); writeInt(p, 3, 5); }),
            decode(4, p -> { writeInt(p, 1, 3); writeIBinder(p, 4, binder, false); }),
            decode(5, p -> { writeIBinder(p, 2, ObjectWrapper.wrap("image").asBinder(), false); writeFloat(p, 12, 0.25f); writeBoolean(p, 13, true); }),
            decode(6, p -> { writeIntArray(p, 6, new int[] {1, 2}, false); writeInt(p, 5, 9); }),
            decode(7, p -> writeString(p, 15, "request", false)),
            decode(8, p -> { }),
            decode(9, p -> { writeParcelable(p, 2, new LatLng(1, 2), 0, false); writeParcelable(p, 3, new LatLng(3, 4), 0, false); }),
            decode(10, p -> { writeDouble(p, 2, 12.5); writeDouble(p, 3, -3); }),
            decode(11, p -> writeString(p, 2, "query", false)),
            decode(12, p -> { writeString(p, 3, "T", false); writeFloat(p, 14, 0.5f); writeIBinder(p, 18, ObjectWrapper.wrap(view).asBinder(), false); writeInt(p, 19, 4); }),
            decode(13, p -> { writeInt(p, 2, 1); writeFloatObject(p, 3, 10f, false); }),
            decode(14, p -> { writeInt(p, 2, 6); writeInt(p, 3, 8); }),
            decode(15, p -> { writeParcelable(p, 2, new LatLng(5, 6), 0, false); writeString(p, 4, "second", false); }),
            decode(16, p -> { writeTypedList(p, 2, Arrays.asList(new LatLng(1, 2)), false); writeFloat(p, 3, 5f); writeInt(p, 4, 0xff); writeParcelable(p, 9, new RoundCap(), 0, false); writeTypedList(p, 13, Arrays.asList(new StyleSpan(0xff00ff00, 3.0)), false); }),
            decode(-1, p -> writeIBinder(p, 2, binder, false)),
        };
        // This table must stay in type order, 0 to 16, with FallbackParcelable last, because the
        // loop below uses the index as the type id.
        Class<?>[] classes = {SessionInfo.class, OrientationRequestSet.class, MapOptions.class, FeatureSetInfo.class,
            ServiceResponse.class, ImageOverlaySpec.class, StreetViewSettings.class, ServiceRequest.class, StatusResult.class,
            LatLngBounds.class, LatLng.class, PlaceQuery.class, MarkerSpec.class, PatternEntry.class, StyleEntry.class,
            LabeledLocation.class, ClusterSettings.class, FallbackParcelable.class};
        for (int type = 0; type < classes.length; type++) {
            assertSame(classes[type], decoded[type].getClass());
            // Index 17 has no type of its own. Its decoded object came from -1 and its array comes
            // from 99, so both an unknown negative id and an unknown large id must land on
            // FallbackParcelable.
            int creatorType = type == 17 ? 99 : type;
            // newArray(2) must make an array of the decoded class itself, not of Object or
            // Parcelable, or a typed read of a nested array would fail.
            assertSame(classes[type], new MultiTypeParcelCreator(creatorType).newArray(2).getClass().getComponentType());
        }
        SessionInfo session = (SessionInfo) decoded[0];
        assertEquals(7, session.number);
        assertEquals("tag", session.secondText);
        assertEquals("orientation", ((OrientationRequestSet) decoded[1]).tag);
        MapOptions map = (MapOptions) decoded[2];
        assertEquals("A", map.title);
        assertEquals(1, map.primaryColor);
        assertEquals(2, map.secondaryColor);
        FeatureSetInfo featureSet = (FeatureSetInfo) decoded[3];
        assertArrayEquals(new Feature[] {new Feature("f", 3)}, featureSet.features);
        assertEquals(5, featureSet.flags);
        ServiceResponse response = (ServiceResponse) decoded[4];
        assertEquals(3, response.version);
        assertSame(binder, response.secondBinder);
        ImageOverlaySpec overlay = (ImageOverlaySpec) decoded[5];
        // The holder keeps the wrapped binder, and unwrapping it gives back the very string that
        // was wrapped, which only works because the parcel stays in this process.
        assertEquals("image", ObjectWrapper.unwrap(overlay.holder.zza()));
        assertEquals(0.25f, overlay.opacity, 0f);
        assertTrue(overlay.clickable);
        StreetViewSettings settings = (StreetViewSettings) decoded[6];
        assertArrayEquals(new int[] {1, 2}, settings.secondInts);
        assertEquals(9, settings.number);
        assertEquals("request", ((ServiceRequest) decoded[7]).tag);
        // LatLngBounds and LatLng compare by value, so these decoded objects can be checked
        // against fresh ones.
        assertEquals(new LatLngBounds(new LatLng(1, 2), new LatLng(3, 4)), decoded[9]);
        assertEquals(new LatLng(12.5, -3), decoded[10]);
        assertEquals("query", ((PlaceQuery) decoded[11]).text);
        MarkerSpec marker = (MarkerSpec) decoded[12];
        assertEquals("T", marker.title);
        assertEquals(0.5f, marker.alpha, 0f);
        // The view passed through an ObjectWrapper binder and must come back as the same instance.
        assertSame(view, marker.infoWindowView);
        assertEquals(4, marker.rank);
        PatternEntry pattern = (PatternEntry) decoded[13];
        assertEquals(1, pattern.type);
        // length is a boxed Float, so it is compared as an object; missingFieldsKeepTheirDefaults
        // relies on this to check for null.
        assertEquals(Float.valueOf(10f), pattern.length);
        StyleEntry style = (StyleEntry) decoded[14];
        assertEquals(6, style.first);
        assertEquals(8, style.second);
        LabeledLocation location = (LabeledLocation) decoded[15];
        assertEquals(new LatLng(5, 6), location.position);
        assertEquals("second", location.secondText);
        ClusterSettings cluster = (ClusterSettings) decoded[16];
        assertEquals(Arrays.asList(new LatLng(1, 2)), cluster.points);
        assertEquals(5f, cluster.firstSize, 0f);
        assertEquals(0xff, cluster.number);
        assertEquals(new RoundCap(), cluster.startCap);
        // Only the segment count of the single style span is checked; its colour is not.
        assertEquals(3.0, cluster.entries.get(0).getSegments(), 0);
        assertSame(binder, ((FallbackParcelable) decoded[17]).binder);
    }

    /**
     * Binders are compared by identity, and arrays element by element. extras is compared only
     * through key "k", because Bundle has no value-based equals.
     */
    private static void assertSameRequest(ServiceRequest in, ServiceRequest out) {
        assertEquals(in.versionCode, out.versionCode);
        assertEquals(in.requestType, out.requestType);
        assertEquals(in.requestFlags, out.requestFlags);
        assertEquals(in.accountName, out.accountName);
        assertSame(in.callbackBinder, out.callbackBinder);
        assertArrayEquals(in.scopes, out.scopes);
        assertEquals(in.extras.getString("k"), out.extras.getString("k"));
        assertEquals(in.account, out.account);
        assertArrayEquals(in.requiredFeatures, out.requiredFeatures);
        assertArrayEquals(in.optionalFeatures, out.optionalFeatures);
        assertEquals(in.includeAuth, out.includeAuth);
        assertEquals(in.sessionId, out.sessionId);
        assertEquals(in.requireConsent, out.requireConsent);
        assertEquals(in.tag, out.tag);
    }

    /** Written here, read by the real GetServiceRequest, written by it and read here again. */
    @Test
    public void serviceRequestReadsBackFieldForFieldHereAndInPlayServices() {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        ServiceRequest in = new ServiceRequest(6, 1, 2, "name", binder, new Scope[] {new Scope("s")}, extras,
            new Account("a", "t"), new Feature[] {new Feature("r", 1)}, new Feature[] {new Feature("o", 2)}, true, 5, true, "tag");
        // First pass: the request is written by writeServiceRequest and read back by the creator
        // for type 7.
        Parcel parcel = Parcel.obtain();
        MultiTypeParcelCreator.writeServiceRequest(in, parcel, 0);
        parcel.setDataPosition(0);
        assertSameRequest(in, readRequest(parcel));
        // The first read moved the position to the end, so the parcel is rewound before the real
        // GetServiceRequest reads the same bytes.
        parcel.setDataPosition(0);
        // Second pass: the Play services class decodes our bytes and then writes its own, and
        // readRequest must recover every field from them. This shows that both sides agree on each
        // field id and type.
        assertSameRequest(in, readRequest(written(GetServiceRequest.CREATOR.createFromParcel(parcel))));
    }

    @Test
    public void statusResultReadsBackItsStatus() {
        Status status = new Status(7, "message");
        // The status goes through StatusResult's own writer and creator, and Status compares by
        // value, including the code 7 and the message.
        StatusResult back = StatusResult.CREATOR.createFromParcel(written(new StatusResult(status)));
        assertEquals(status, back.getStatus());
    }

    @Test
    public void latLngAndBoundsWrittenByPlayServicesDecodeHere() {
        LatLngBounds bounds = new LatLngBounds(new LatLng(-1.5, 2), new LatLng(3, 4.25));
        // Here the bytes come from the library's LatLngBounds and LatLng writers, so the decoders
        // for types 9 and 10 are checked against the real format rather than only against this
        // test's own writes.
        assertEquals(bounds, new MultiTypeParcelCreator(9).createFromParcel(written(bounds)));
        assertEquals(bounds.northeast, new MultiTypeParcelCreator(10).createFromParcel(written(bounds.northeast)));
    }

    @Test
    public void missingFieldsKeepTheirDefaults() {
        // An object with no fields must still decode, with every field left at the default its
        // class assigns.
        ServiceRequest request = readRequest(object(p -> { }));
        assertTrue(request.extras.isEmpty());
        // The defaults are shared constants, not fresh arrays, so any code that changes a decoded
        // array in place would change the default seen by every other request.
        assertSame(ServiceRequest.DEFAULT_SCOPES, request.scopes);
        assertSame(ServiceRequest.DEFAULT_FEATURES, request.requiredFeatures);
        assertSame(ServiceRequest.DEFAULT_FEATURES, request.optionalFeatures);
        assertNull(request.accountName);
        OrientationRequestSet requestSet = (OrientationRequestSet) decode(1, p -> { });
        assertSame(OrientationRequestSet.DEFAULT_REQUEST, requestSet.request);
        assertSame(OrientationRequestSet.DEFAULT_SOURCES, requestSet.sources);
        // A missing version becomes 1, not 0.
        assertEquals(1, ((ServiceResponse) decode(4, p -> { })).version);
        MarkerSpec marker = (MarkerSpec) decode(12, p -> { });
        // A missing alpha is 1 and a missing info-window anchor U is 0.5. Object fields with no
        // value stay null.
        assertEquals(1f, marker.alpha, 0f);
        assertEquals(0.5f, marker.infoWindowAnchorU, 0f);
        assertNull(marker.icon);
        assertNull(marker.infoWindowView);
        assertNull(((PatternEntry) decode(13, p -> { })).length);
        // A float field that is written but marked null must read back as null, just like a field
        // that is absent.
        assertNull(((PatternEntry) decode(13, p -> writeFloatObject(p, 3, null, true))).length);
    }

    @Test
    public void unknownFieldIdsAreSkipped() {
        // Fields 9 and 40 sit between the two doubles. Each must be skipped by the size in its
        // header, or the read of field 3 would start in the wrong place.
        assertEquals(new LatLng(1.5, 2.5), decode(10, p -> {
            writeString(p, 9, "unknown", false);
            writeDouble(p, 2, 1.5);
            writeIntArray(p, 40, new int[] {1, 2, 3}, false);
            writeDouble(p, 3, 2.5);
        }));
        // ServiceRequest should skip ids 9 and 16 here and still read 8 from field 13 into
        // sessionId.
        ServiceRequest request = (ServiceRequest) decode(7, p -> { writeInt(p, 9, 4); writeInt(p, 13, 8); writeInt(p, 16, 4); });
        assertEquals(8, request.sessionId);
    }

    @Test
    public void nestedObjectsAreDecodedThroughTheirCreators() {
        // The parent has no parent of its own. The null fields show that absent nested values
        // survive a round trip.
        SessionInfo parent = new SessionInfo(1, "parent", null, null, null, null);
        SessionInfo child = new SessionInfo(2, "child", null, "listener", Collections.singletonList(new Feature("f", 1)), parent);
        SessionInfo session = SessionInfo.CREATOR.createFromParcel(written(child));
        assertEquals("listener", session.thirdText);
        assertEquals(Collections.singletonList(new Feature("f", 1)), session.features);
        assertEquals("parent", session.parent.firstText);
        assertNull(session.parent.parent);

        DeviceOrientationRequest orientation = new DeviceOrientationRequest.Builder(DeviceOrientationRequest.OUTPUT_PERIOD_FAST).build();
        OrientationRequestSet requestSet = new OrientationRequestSet(orientation, Collections.singletonList(new ClientIdentity(5, "pkg")), "t");
        // The nested set is written with its own writeToParcel into field 2, and ServiceResponse
        // must decode it through the matching creator.
        ServiceResponse response = (ServiceResponse) decode(4, p -> writeParcelable(p, 2, requestSet, 0, false));
        assertEquals(orientation, response.requestSet.request);
        assertEquals("pkg", response.requestSet.sources.get(0).packageName);

        RootTelemetryConfiguration root = new RootTelemetryConfiguration(1, true, false, 3, 4);
        StreetViewSettings settings = new StreetViewSettings(root, true, false, new int[] {7}, 2, null);
        FeatureSetInfo featureSet = (FeatureSetInfo) decode(3, p -> writeParcelable(p, 4, settings, 0, false));
        // The configuration is a Play services class nested two levels deep. The 4 given as its
        // last constructor argument must come back from getMaxMethodInvocationsInBatch.
        assertEquals(4, featureSet.streetView.panoramaConfig.getMaxMethodInvocationsInBatch());
        assertArrayEquals(new int[] {7}, featureSet.streetView.firstInts);

        MapOptions options = new MapOptions();
        options.title = "glyph";
        options.iconHolder = new com.google.android.gms.maps.model.BitmapDescriptor(ObjectWrapper.wrap("icon"));
        // A nested MapOptions must keep both its plain text field and the binder inside its icon
        // holder.
        StyleEntry style = (StyleEntry) decode(14, p -> writeParcelable(p, 4, options, 0, false));
        assertEquals("glyph", style.mapOptions.title);
        assertEquals("icon", ObjectWrapper.unwrap(style.mapOptions.iconHolder.zza()));

        ClusterSettings cluster = (ClusterSettings) decode(16, p -> {
            // The entry is a full object with its own header. writeParcelList copies its bytes
            // once per list element, so listing it twice must decode as two separate entries, and
            // the second must still have type 3.
            Parcel entry = object(q -> writeInt(q, 2, 3));
            writeParcelList(p, 12, Arrays.asList(entry, entry), false);
        });
        assertEquals(2, cluster.patterns.size());
        assertEquals(3, cluster.patterns.get(1).type);
    }

    @Test
    public void wrongSizedFieldsAndOverreadsAreRejected() {
        // The header packs the size into the upper 16 bits and the field id into the lower 16.
        // Field 1 claims 8 bytes, but type 0 reads it as an int, which must be exactly 4 bytes.
        Parcel longInt = object(p -> { p.writeInt((8 << 16) | 1); p.writeLong(5); });
        assertThrows(SafeParcelReader.ParseException.class, () -> new MultiTypeParcelCreator(0).createFromParcel(longInt));
        // Field 2 of a LatLng is a double, so a declared size of 4 instead of 8 must throw rather
        // than read half a value.
        Parcel shortDouble = object(p -> { p.writeInt((4 << 16) | 2); p.writeInt(5); });
        assertThrows(SafeParcelReader.ParseException.class, () -> new MultiTypeParcelCreator(10).createFromParcel(shortDouble));
        // The object claims 4 bytes, but its double field runs past them.
        Parcel overread = Parcel.obtain();
        // All ones in the upper 16 bits mean that the size follows as its own int. The next write
        // claims only 4 bytes, while the double field that follows takes 12 with its header.
        overread.writeInt(0xFFFF0000 | 20293);
        overread.writeInt(4);
        writeDouble(overread, 2, 1);
        overread.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> new MultiTypeParcelCreator(10).createFromParcel(overread));
    }
}
