/*
 * Writes one request object into an Android Parcel and rebuilds seventeen different parcelable
 * types, plus a fallback, from tagged parcel data. Every object is read in the same way:
 * validateObjectHeader returns an end offset, and a loop reads one int header per field until the
 * parcel position reaches that offset. The low bits of each header choose a ParcelReader helper
 * for that field, and unknown field numbers are skipped. Once the loop ends, finishObject gets the
 * same end offset and the decoded values go into the target type. The instance's type selects both
 * the decoder in createFromParcel and the array class in newArray, so the two switches must use
 * the same numbering.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.DeviceOrientationRequest;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.StyleSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable creator shared by several parcelable types; {@link #type} selects which one is read.
 */
public final class MultiTypeParcelCreator implements Parcelable.Creator {
    /**
     * Chooses which branch of createFromParcel and newArray runs. Values 0 to 16 map to specific
     * types, and any other value, including a negative one, reaches the default branches, which
     * build FallbackParcelable. The field is final, so one instance always produces the same type;
     * each type needs its own instance.
     */
    public final int type;
    /**
     * Stores the selector without checking it, because every int is valid: out-of-range values
     * simply select the fallback branches.
     */
    public MultiTypeParcelCreator(int type) {
        this.type = type;
    }

    
    /**
     * Writes the ServiceRequest in the same field numbering that case 7 of createFromParcel reads:
     * ids 1 through 15 with 9 absent. The id-to-meaning pairs here and in that case must stay
     * matched, or a round trip puts values into the wrong fields. Nothing is written for id 9, and
     * the reader would skip an id 9 through its default branch.
     */
    public static void writeServiceRequest(ServiceRequest serviceRequest, Parcel parcel, int flags) {
        // The returned start is held until the end, because finishObjectHeader needs it to close
        // this object. Every field write must therefore happen between these two calls.
        int start = ParcelWriter.beginObjectHeader(20293, parcel);
        // Primitive fields write their header by hand with size 4, which is the byte width of the
        // int that follows. A field written this way must be followed by exactly one writeInt, or
        // the declared size will not match the data.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(serviceRequest.versionCode);
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(serviceRequest.requestType);
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(serviceRequest.requestFlags);
        // Strings, binders, arrays, bundles and parcelables go through ParcelWriter helpers that
        // take the field id, instead of a hand-written header followed by a raw write.
        ParcelWriter.writeString(parcel, 4, serviceRequest.accountName);
        ParcelWriter.writeBinder(parcel, 5, serviceRequest.callbackBinder);
        // Both the scopes array and the feature arrays are passed the caller's flags, so their
        // nested elements are written with the same Parcelable write flags as the outer object.
        ParcelWriter.writeTypedArray(parcel, 6, serviceRequest.scopes, flags);
        ParcelWriter.writeBundle(parcel, 7, serviceRequest.extras);
        ParcelWriter.writeParcelable(parcel, 8, serviceRequest.account, flags);
        // Ids 10 and 11 both hold Feature arrays. The reader tells them apart only by id, so
        // swapping the ids here swaps the required and optional feature lists on the other side.
        ParcelWriter.writeTypedArray(parcel, 10, serviceRequest.requiredFeatures, flags);
        ParcelWriter.writeTypedArray(parcel, 11, serviceRequest.optionalFeatures, flags);
        ParcelWriter.writeFieldHeader(parcel, 12, 4);
        // A boolean goes out as the int 1 or 0 under a size-4 header, which is the form case 7
        // reads back with readBooleanField for ids 12 and 14.
        parcel.writeInt(serviceRequest.includeAuth ? 1 : 0);
        ParcelWriter.writeFieldHeader(parcel, 13, 4);
        parcel.writeInt(serviceRequest.sessionId);
        ParcelWriter.writeFieldHeader(parcel, 14, 4);
        parcel.writeInt(serviceRequest.requireConsent ? 1 : 0);
        ParcelWriter.writeString(parcel, 15, serviceRequest.tag);
        // Closes the object that beginObjectHeader opened, using the start offset it returned. It
        // must be the last write for this object.
        ParcelWriter.finishObjectHeader(start, parcel);
    }

    /**
     * Decodes one object of the kind chosen by type from the current parcel position. Each case
     * has its own locals, set to defaults first, so a field missing from the parcel keeps its
     * default. A field that appears twice takes the value read last, because each read overwrites
     * the local.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The cases run 0 to 16 in the same order as newArray. Adding a type means adding a case
        // here and one there with the same number.
        switch (this.type) {
            case 0:
                // validateObjectHeader returns the end offset of this object in the parcel. The
                // while loop below reads fields only while dataPosition is before that offset.
                int sessionEnd = ParcelReader.validateObjectHeader(parcel);
                int sessionNumber = 0;
                String sessionFirstText = null;
                String sessionSecondText = null;
                String sessionThirdText = null;
                ArrayList sessionFeatures = null;
                SessionInfo parentSession = null;
                // Each pass reads one header int and hands it to exactly one reader or to
                // skipUnknownField. Every branch must use up its field, or the position would not
                // move toward sessionEnd.
                while (parcel.dataPosition() < sessionEnd) {
                    int sessionHeader = parcel.readInt();
                    // Casting the header to char keeps its low 16 bits as the field number. For
                    // example, a header of 0x00040003 gives field 3. The full header is still
                    // passed to the reader helper.
                    switch ((char) sessionHeader) {
                        case 1:
                            sessionNumber = ParcelReader.readIntField(sessionHeader, parcel);
                            break;
                        case 2:
                        // Field ids 2 and 5 fall through to the default branch, so they are
                        // skipped like unknown ids and leave no value in SessionInfo.
                        case 5:
                        default:
                            ParcelReader.skipUnknownField(sessionHeader, parcel);
                            break;
                        case 3:
                            sessionFirstText = ParcelReader.readStringField(sessionHeader, parcel);
                            break;
                        case 4:
                            sessionSecondText = ParcelReader.readStringField(sessionHeader, parcel);
                            break;
                        case 6:
                            sessionThirdText = ParcelReader.readStringField(sessionHeader, parcel);
                            break;
                        case 7:
                            // Field 7 holds a nested SessionInfo, decoded by that type's CREATOR,
                            // so one session can carry a parent session inside it.
                            parentSession = (SessionInfo) ParcelReader.readParcelableField(parcel, sessionHeader, SessionInfo.CREATOR);
                            break;
                        case 8:
                            // Field 8 becomes an ArrayList of Feature. If the field is missing,
                            // sessionFeatures stays null rather than becoming an empty list.
                            sessionFeatures = ParcelReader.readTypedList(parcel, sessionHeader, Feature.CREATOR);
                            break;
                    }
                }
                // Called with the same end offset after the loop, once every field up to that
                // offset has been read or skipped.
                ParcelReader.finishObject(sessionEnd, parcel);
                // The constructor takes the three strings in field order 3, 4 and 6, followed by
                // the feature list (field 8) and then the parent (field 7). The arguments are not
                // in field-id order.
                return new SessionInfo(sessionNumber, sessionFirstText, sessionSecondText, sessionThirdText, sessionFeatures, parentSession);
            case 1:
                int orientationEnd = ParcelReader.validateObjectHeader(parcel);
                // The request and the source list start as OrientationRequestSet's shared defaults
                // rather than null, so a parcel without fields 1 or 2 still yields non-null
                // values.
                DeviceOrientationRequest orientationRequest = OrientationRequestSet.DEFAULT_REQUEST;
                List orientationSources = OrientationRequestSet.DEFAULT_SOURCES;
                String orientationTag = null;
                // The if/else chain works like a switch: ids 1 and 2 are checked first, any id
                // except 3 is skipped, and only id 3 reaches the final else that reads the tag
                // string.
                while (parcel.dataPosition() < orientationEnd) {
                    int orientationHeader = parcel.readInt();
                    char orientationField = (char) orientationHeader;
                    if (orientationField == 1) {
                        orientationRequest = (DeviceOrientationRequest) ParcelReader.readParcelableField(parcel, orientationHeader, DeviceOrientationRequest.CREATOR);
                    } else if (orientationField == 2) {
                        orientationSources = ParcelReader.readTypedList(parcel, orientationHeader, ClientIdentity.CREATOR);
                    } else if (orientationField != 3) {
                        ParcelReader.skipUnknownField(orientationHeader, parcel);
                    } else {
                        orientationTag = ParcelReader.readStringField(orientationHeader, parcel);
                    }
                }
                ParcelReader.finishObject(orientationEnd, parcel);
                // The tag stays null when field 3 is missing. The request and sources keep the
                // defaults set above.
                return new OrientationRequestSet(orientationRequest, orientationSources, orientationTag);
            case 2:
                // MapOptions uses field ids 2 to 5. Id 1 and any higher id are skipped.
                int mapEnd = ParcelReader.validateObjectHeader(parcel);
                String mapTitle = null;
                IBinder mapIconBinder = null;
                int mapSecondaryColor = 0;
                int mapPrimaryColor = 0;
                // Field 4 fills mapPrimaryColor and field 5 fills mapSecondaryColor. Both default
                // to 0 when absent.
                while (parcel.dataPosition() < mapEnd) {
                    int mapHeader = parcel.readInt();
                    char mapField = (char) mapHeader;
                    if (mapField == 2) {
                        mapTitle = ParcelReader.readStringField(mapHeader, parcel);
                    } else if (mapField == 3) {
                        mapIconBinder = ParcelReader.readBinderField(mapHeader, parcel);
                    } else if (mapField == 4) {
                        mapPrimaryColor = ParcelReader.readIntField(mapHeader, parcel);
                    } else if (mapField != 5) {
                        ParcelReader.skipUnknownField(mapHeader, parcel);
                    } else {
                        mapSecondaryColor = ParcelReader.readIntField(mapHeader, parcel);
                    }
                }
                ParcelReader.finishObject(mapEnd, parcel);
                // The object is made with the no-arg constructor and then filled field by field,
                // instead of through a constructor that takes the parsed values.
                MapOptions mapOptions = new MapOptions();
                mapOptions.primaryColor = -5041134;
                mapOptions.secondaryColor = -16777216;
                mapOptions.title = mapTitle;
                // An icon holder is built only when field 3 supplied a binder. Otherwise
                // iconHolder is null.
                mapOptions.iconHolder = mapIconBinder == null ? null : new BitmapDescriptor(IObjectWrapper.Stub.asInterface(mapIconBinder));
                mapOptions.primaryColor = mapPrimaryColor;
                mapOptions.secondaryColor = mapSecondaryColor;
                return mapOptions;
            case 3:
                // FeatureSetInfo reads a Bundle (1), a Feature array (2), an int of flags (3)
                // and a nested StreetViewSettings (4). Every field except the int stays null when
                // absent.
                int featureSetEnd = ParcelReader.validateObjectHeader(parcel);
                Bundle featureSetExtras = null;
                Feature[] featureSetFeatures = null;
                StreetViewSettings featureSetSettings = null;
                int featureSetFlags = 0;
                while (parcel.dataPosition() < featureSetEnd) {
                    int featureSetHeader = parcel.readInt();
                    char featureSetField = (char) featureSetHeader;
                    if (featureSetField == 1) {
                        featureSetExtras = ParcelReader.readBundleField(featureSetHeader, parcel);
                    } else if (featureSetField == 2) {
                        // readTypedArray returns Object, so the result is cast to Feature[] to
                        // match the CREATOR passed in.
                        featureSetFeatures = (Feature[]) ParcelReader.readTypedArray(parcel, featureSetHeader, Feature.CREATOR);
                    } else if (featureSetField == 3) {
                        featureSetFlags = ParcelReader.readIntField(featureSetHeader, parcel);
                    } else if (featureSetField != 4) {
                        ParcelReader.skipUnknownField(featureSetHeader, parcel);
                    } else {
                        // Field 4 is decoded by StreetViewSettings.CREATOR, which is case 6 of
                        // this class if that CREATOR is an instance with type 6.
                        featureSetSettings = (StreetViewSettings) ParcelReader.readParcelableField(parcel, featureSetHeader, StreetViewSettings.CREATOR);
                    }
                }
                ParcelReader.finishObject(featureSetEnd, parcel);
                // The decoded values are assigned straight to the public fields of a newly
                // constructed FeatureSetInfo.
                FeatureSetInfo featureSetInfo = new FeatureSetInfo();
                featureSetInfo.extras = featureSetExtras;
                featureSetInfo.features = featureSetFeatures;
                featureSetInfo.flags = featureSetFlags;
                featureSetInfo.streetView = featureSetSettings;
                return featureSetInfo;
            case 4:
                // ServiceResponse holds a version, a nested OrientationRequestSet and two binders,
                // under field ids 1 to 4.
                int responseEnd = ParcelReader.validateObjectHeader(parcel);
                IBinder responseFirstBinder = null;
                IBinder responseSecondBinder = null;
                OrientationRequestSet responseRequestSet = null;
                // The version starts at 1 rather than 0, so a parcel without field 1 still
                // produces a response with version 1.
                int responseVersion = 1;
                while (parcel.dataPosition() < responseEnd) {
                    int responseHeader = parcel.readInt();
                    char responseField = (char) responseHeader;
                    if (responseField == 1) {
                        responseVersion = ParcelReader.readIntField(responseHeader, parcel);
                    } else if (responseField == 2) {
                        // The nested request set is decoded through OrientationRequestSet.CREATOR,
                        // which would use the same field layout as case 1 here if that CREATOR is
                        // an instance with type 1.
                        responseRequestSet = (OrientationRequestSet) ParcelReader.readParcelableField(parcel, responseHeader, OrientationRequestSet.CREATOR);
                    } else if (responseField == 3) {
                        responseFirstBinder = ParcelReader.readBinderField(responseHeader, parcel);
                    } else if (responseField != 4) {
                        ParcelReader.skipUnknownField(responseHeader, parcel);
                    } else {
                        responseSecondBinder = ParcelReader.readBinderField(responseHeader, parcel);
                    }
                }
                ParcelReader.finishObject(responseEnd, parcel);
                // Both binders go to the constructor as they were read, and either one may be null
                // if its field was missing.
                return new ServiceResponse(responseVersion, responseRequestSet, responseFirstBinder, responseSecondBinder);
            case 5:
                // ImageOverlaySpec has twelve possible fields, ids 2 to 13: one binder, a LatLng,
                // a LatLngBounds, seven floats and two booleans.
                int overlayEnd = ParcelReader.validateObjectHeader(parcel);
                IBinder overlayImageBinder = null;
                LatLng overlayCenter = null;
                LatLngBounds overlayBounds = null;
                boolean overlayVisible = false;
                boolean overlayClickable = false;
                float overlayAnchorU = 0.0f;
                float overlayAnchorV = 0.0f;
                float overlayBearing = 0.0f;
                float overlayTilt = 0.0f;
                float overlayMinZoom = 0.0f;
                float overlayMaxZoom = 0.0f;
                float overlayOpacity = 0.0f;
                // Each float field defaults to 0.0f and each boolean to false, and these locals
                // are what the parsed object finally receives.
                while (parcel.dataPosition() < overlayEnd) {
                    int overlayHeader = parcel.readInt();
                    // The same char cast on the header picks the field. Ids outside 2 to 13,
                    // including 1, go to skipUnknownField.
                    switch ((char) overlayHeader) {
                        case 2:
                            overlayImageBinder = ParcelReader.readBinderField(overlayHeader, parcel);
                            break;
                        case 3:
                            overlayCenter = (LatLng) ParcelReader.readParcelableField(parcel, overlayHeader, LatLng.CREATOR);
                            break;
                        case 4:
                            overlayAnchorU = ParcelReader.readFloatField(overlayHeader, parcel);
                            break;
                        case 5:
                            overlayAnchorV = ParcelReader.readFloatField(overlayHeader, parcel);
                            break;
                        case 6:
                            overlayBounds = (LatLngBounds) ParcelReader.readParcelableField(parcel, overlayHeader, LatLngBounds.CREATOR);
                            break;
                        case 7:
                            overlayBearing = ParcelReader.readFloatField(overlayHeader, parcel);
                            break;
                        case 8:
                            overlayTilt = ParcelReader.readFloatField(overlayHeader, parcel);
                            break;
                        case 9:
                            // readBooleanField turns the stored field into a Java boolean.
                            // writeServiceRequest shows the writing side of that form, an int 1 or
                            // 0.
                            overlayVisible = ParcelReader.readBooleanField(overlayHeader, parcel);
                            break;
                        case 10:
                            overlayMinZoom = ParcelReader.readFloatField(overlayHeader, parcel);
                            break;
                        case 11:
                            overlayMaxZoom = ParcelReader.readFloatField(overlayHeader, parcel);
                            break;
                        case 12:
                            overlayOpacity = ParcelReader.readFloatField(overlayHeader, parcel);
                            break;
                        case 13:
                            overlayClickable = ParcelReader.readBooleanField(overlayHeader, parcel);
                            break;
                        default:
                            ParcelReader.skipUnknownField(overlayHeader, parcel);
                            break;
                    }
                }
                ParcelReader.finishObject(overlayEnd, parcel);
                // The new spec is given preset values first, and the parsed locals are then copied
                // over them one by one.
                ImageOverlaySpec overlaySpec = new ImageOverlaySpec();
                overlaySpec.visible = true;
                overlaySpec.minZoom = 0.0f;
                overlaySpec.maxZoom = 0.5f;
                overlaySpec.opacity = 0.5f;
                overlaySpec.clickable = false;
                overlaySpec.holder = new BitmapDescriptor(IObjectWrapper.Stub.asInterface(overlayImageBinder));
                // From here on, every spec field is set from the local read out of the parcel, or
                // from that local's default when the field was missing.
                overlaySpec.center = overlayCenter;
                overlaySpec.anchorU = overlayAnchorU;
                overlaySpec.anchorV = overlayAnchorV;
                overlaySpec.bounds = overlayBounds;
                overlaySpec.bearing = overlayBearing;
                overlaySpec.tilt = overlayTilt;
                overlaySpec.visible = overlayVisible;
                overlaySpec.minZoom = overlayMinZoom;
                overlaySpec.maxZoom = overlayMaxZoom;
                overlaySpec.opacity = overlayOpacity;
                overlaySpec.clickable = overlayClickable;
                return overlaySpec;
            case 6:
                // StreetViewSettings reads a nested root configuration (1), two booleans (2, 3), two
                // int arrays (4, 6) and one int (5).
                int settingsEnd = ParcelReader.validateObjectHeader(parcel);
                RootTelemetryConfiguration panoramaConfig = null;
                int[] settingsFirstInts = null;
                int[] settingsSecondInts = null;
                boolean settingsFirstFlag = false;
                boolean settingsSecondFlag = false;
                int settingsNumber = 0;
                while (parcel.dataPosition() < settingsEnd) {
                    int settingsHeader = parcel.readInt();
                    switch ((char) settingsHeader) {
                        case 1:
                            panoramaConfig = (RootTelemetryConfiguration) ParcelReader.readParcelableField(parcel, settingsHeader, RootTelemetryConfiguration.CREATOR);
                            break;
                        case 2:
                            settingsFirstFlag = ParcelReader.readBooleanField(settingsHeader, parcel);
                            break;
                        case 3:
                            settingsSecondFlag = ParcelReader.readBooleanField(settingsHeader, parcel);
                            break;
                        case 4:
                            // readIntArray returns a whole int[] for the field. It stays null when
                            // field 4 is missing, and the same holds for field 6.
                            settingsFirstInts = ParcelReader.readIntArray(settingsHeader, parcel);
                            break;
                        case 5:
                            settingsNumber = ParcelReader.readIntField(settingsHeader, parcel);
                            break;
                        case 6:
                            settingsSecondInts = ParcelReader.readIntArray(settingsHeader, parcel);
                            break;
                        default:
                            ParcelReader.skipUnknownField(settingsHeader, parcel);
                            break;
                    }
                }
                ParcelReader.finishObject(settingsEnd, parcel);
                // The constructor takes the config, both flags, the first array, the number and
                // then the second array, which is field-id order 1 to 6.
                return new StreetViewSettings(panoramaConfig, settingsFirstFlag, settingsSecondFlag, settingsFirstInts, settingsNumber, settingsSecondInts);
            case 7:
                // ServiceRequest decoding mirrors writeServiceRequest: ids 1 to 8 and 10 to 15
                // carry the same values that method writes.
                int requestEnd = ParcelReader.validateObjectHeader(parcel);
                // Extras start as a fresh empty Bundle, so a request without field 7 still has a
                // non-null extras Bundle.
                Bundle requestExtras = new Bundle();
                // Scopes and required features start as ServiceRequest's shared default arrays
                // when fields 6 and 10 are missing.
                Scope[] requestScopes = ServiceRequest.DEFAULT_SCOPES;
                Feature[] requestRequiredFeatures = ServiceRequest.DEFAULT_FEATURES;
                String requestAccountName = null;
                IBinder requestCallback = null;
                Account requestAccount = null;
                String requestTag = null;
                // This assignment runs before the loop, so optional features default to the
                // DEFAULT_FEATURES array. Reading field 10 later does not change this local; only
                // field 11 replaces it.
                Feature[] requestOptionalFeatures = requestRequiredFeatures;
                int requestVersionCode = 0;
                int requestType = 0;
                int requestFlags = 0;
                boolean requestIncludeAuth = false;
                int requestSessionId = 0;
                boolean requestRequireConsent = false;
                while (parcel.dataPosition() < requestEnd) {
                    int requestHeader = parcel.readInt();
                    // This switch uses continue instead of break. Inside the while loop it has the
                    // same effect: control goes back to the loop test after each field.
                    switch ((char) requestHeader) {
                        case 1:
                            requestVersionCode = ParcelReader.readIntField(requestHeader, parcel);
                            // Every case must still use up its field with one reader call before
                            // continuing, just as in the break-based switches.
                            continue;
                        case 2:
                            requestType = ParcelReader.readIntField(requestHeader, parcel);
                            continue;
                        case 3:
                            requestFlags = ParcelReader.readIntField(requestHeader, parcel);
                            continue;
                        case 4:
                            requestAccountName = ParcelReader.readStringField(requestHeader, parcel);
                            continue;
                        case 5:
                            requestCallback = ParcelReader.readBinderField(requestHeader, parcel);
                            continue;
                        case 6:
                            requestScopes = (Scope[]) ParcelReader.readTypedArray(parcel, requestHeader, Scope.CREATOR);
                            continue;
                        case 7:
                            requestExtras = ParcelReader.readBundleField(requestHeader, parcel);
                            continue;
                        case 8:
                            requestAccount = (Account) ParcelReader.readParcelableField(parcel, requestHeader, Account.CREATOR);
                            continue;
                        case 10:
                            requestRequiredFeatures = (Feature[]) ParcelReader.readTypedArray(parcel, requestHeader, Feature.CREATOR);
                            continue;
                        case 11:
                            requestOptionalFeatures = (Feature[]) ParcelReader.readTypedArray(parcel, requestHeader, Feature.CREATOR);
                            continue;
                        case 12:
                            requestIncludeAuth = ParcelReader.readBooleanField(requestHeader, parcel);
                            continue;
                        case 13:
                            requestSessionId = ParcelReader.readIntField(requestHeader, parcel);
                            continue;
                        case 14:
                            requestRequireConsent = ParcelReader.readBooleanField(requestHeader, parcel);
                            continue;
                        case 15:
                            requestTag = ParcelReader.readStringField(requestHeader, parcel);
                            continue;
                        // Id 9 and any id above 15 land here and are skipped, which matches
                        // writeServiceRequest never writing id 9.
                        default:
                            ParcelReader.skipUnknownField(requestHeader, parcel);
                            continue;
                    }
                }
                ParcelReader.finishObject(requestEnd, parcel);
                // The arguments follow writeServiceRequest's field order 1 to 15 without 9, so the
                // object written there is rebuilt field for field.
                return new ServiceRequest(requestVersionCode, requestType, requestFlags, requestAccountName, requestCallback, requestScopes, requestExtras, requestAccount, requestRequiredFeatures, requestOptionalFeatures, requestIncludeAuth, requestSessionId, requestRequireConsent, requestTag);
            case 8:
                // StatusResult wraps one Status. Only field 1 is read, and every other id is
                // skipped.
                int statusEnd = ParcelReader.validateObjectHeader(parcel);
                Status status = null;
                while (parcel.dataPosition() < statusEnd) {
                    int statusHeader = parcel.readInt();
                    // With a single known field, the check is written as one not-equal test, and
                    // field 1 takes the else branch.
                    if ((char) statusHeader != 1) {
                        ParcelReader.skipUnknownField(statusHeader, parcel);
                    } else {
                        status = (Status) ParcelReader.readParcelableField(parcel, statusHeader, Status.CREATOR);
                    }
                }
                ParcelReader.finishObject(statusEnd, parcel);
                // status is null when field 1 is missing, and StatusResult is built with that
                // null.
                return new StatusResult(status);
            case 9:
                // LatLngBounds carries its two corners as field 2 (southwest) and field 3
                // (northeast), each a nested LatLng.
                int boundsEnd = ParcelReader.validateObjectHeader(parcel);
                LatLng southwest = null;
                LatLng northeast = null;
                while (parcel.dataPosition() < boundsEnd) {
                    int boundsHeader = parcel.readInt();
                    char boundsField = (char) boundsHeader;
                    if (boundsField == 2) {
                        // Each corner is decoded through LatLng.CREATOR, which is case 10 of this
                        // class if that CREATOR is an instance with type 10.
                        southwest = (LatLng) ParcelReader.readParcelableField(parcel, boundsHeader, LatLng.CREATOR);
                    } else if (boundsField != 3) {
                        ParcelReader.skipUnknownField(boundsHeader, parcel);
                    } else {
                        northeast = (LatLng) ParcelReader.readParcelableField(parcel, boundsHeader, LatLng.CREATOR);
                    }
                }
                ParcelReader.finishObject(boundsEnd, parcel);
                // Either corner may still be null if its field was missing when it reaches the
                // LatLngBounds constructor.
                return new LatLngBounds(southwest, northeast);
            case 10:
                // A LatLng has latitude in field 2 and longitude in field 3, both doubles that
                // default to 0.0.
                int latLngEnd = ParcelReader.validateObjectHeader(parcel);
                double longitude = 0.0d;
                double latitude = 0.0d;
                while (parcel.dataPosition() < latLngEnd) {
                    int latLngHeader = parcel.readInt();
                    char latLngField = (char) latLngHeader;
                    // The locals are declared longitude first, but the ids fix the meaning: field
                    // 2 is always latitude and field 3 always longitude.
                    if (latLngField == 2) {
                        latitude = ParcelReader.readDoubleField(latLngHeader, parcel);
                    } else if (latLngField != 3) {
                        ParcelReader.skipUnknownField(latLngHeader, parcel);
                    } else {
                        longitude = ParcelReader.readDoubleField(latLngHeader, parcel);
                    }
                }
                ParcelReader.finishObject(latLngEnd, parcel);
                // A parcel with only field 2 = 12.5 gives LatLng(12.5, 0.0), because the missing
                // longitude keeps its 0.0 default.
                return new LatLng(latitude, longitude);
            case 11:
                // PlaceQuery keeps a single string from field 2. Field 1 and every other id are
                // skipped.
                int placeEnd = ParcelReader.validateObjectHeader(parcel);
                String placeText = null;
                while (parcel.dataPosition() < placeEnd) {
                    int placeHeader = parcel.readInt();
                    if ((char) placeHeader != 2) {
                        ParcelReader.skipUnknownField(placeHeader, parcel);
                    } else {
                        placeText = ParcelReader.readStringField(placeHeader, parcel);
                    }
                }
                ParcelReader.finishObject(placeEnd, parcel);
                // placeText is null when field 2 is missing.
                return new PlaceQuery(placeText);
            case 12:
                // MarkerSpec reads up to nineteen fields, ids 2 to 20. Id 16 has no case and is
                // skipped by the default branch.
                int markerEnd = ParcelReader.validateObjectHeader(parcel);
                LatLng markerPosition = null;
                String markerTitle = null;
                String markerSnippet = null;
                IBinder markerIconBinder = null;
                float markerAnchorU = 0.0f;
                // Alpha defaults to 1.0f and the info-window U anchor to 0.5f when those fields
                // are missing. The other floats default to 0.0f.
                float markerAlpha = 1.0f;
                float markerInfoWindowAnchorU = 0.5f;
                float markerAnchorV = 0.0f;
                IBinder markerViewBinder = null;
                String markerTag = null;
                float markerRotation = 0.0f;
                float markerInfoWindowAnchorV = 0.0f;
                float markerElevation = 0.0f;
                boolean markerDraggable = false;
                boolean markerVisible = false;
                boolean markerFlat = false;
                int markerZIndex = 0;
                int markerRank = 0;
                while (parcel.dataPosition() < markerEnd) {
                    int markerHeader = parcel.readInt();
                    // Field ids map to these locals: 2 position, 3 title, 4 snippet, 5 icon
                    // binder, 6 and 7 anchor, 8 to 10 flags, 11 to 15 floats, 17 z-index, 18 view
                    // binder, 19 rank, 20 tag.
                    switch ((char) markerHeader) {
                        case 2:
                            markerPosition = (LatLng) ParcelReader.readParcelableField(parcel, markerHeader, LatLng.CREATOR);
                            break;
                        case 3:
                            markerTitle = ParcelReader.readStringField(markerHeader, parcel);
                            break;
                        case 4:
                            markerSnippet = ParcelReader.readStringField(markerHeader, parcel);
                            break;
                        case 5:
                            markerIconBinder = ParcelReader.readBinderField(markerHeader, parcel);
                            break;
                        case 6:
                            markerAnchorU = ParcelReader.readFloatField(markerHeader, parcel);
                            break;
                        case 7:
                            markerAnchorV = ParcelReader.readFloatField(markerHeader, parcel);
                            break;
                        case 8:
                            markerDraggable = ParcelReader.readBooleanField(markerHeader, parcel);
                            break;
                        case 9:
                            markerVisible = ParcelReader.readBooleanField(markerHeader, parcel);
                            break;
                        case 10:
                            markerFlat = ParcelReader.readBooleanField(markerHeader, parcel);
                            break;
                        case 11:
                            markerRotation = ParcelReader.readFloatField(markerHeader, parcel);
                            break;
                        case 12:
                            markerInfoWindowAnchorU = ParcelReader.readFloatField(markerHeader, parcel);
                            break;
                        case 13:
                            markerInfoWindowAnchorV = ParcelReader.readFloatField(markerHeader, parcel);
                            break;
                        case 14:
                            markerAlpha = ParcelReader.readFloatField(markerHeader, parcel);
                            break;
                        case 15:
                            markerElevation = ParcelReader.readFloatField(markerHeader, parcel);
                            break;
                        case 17:
                            markerZIndex = ParcelReader.readIntField(markerHeader, parcel);
                            break;
                        case 18:
                            markerViewBinder = ParcelReader.readBinderField(markerHeader, parcel);
                            break;
                        case 19:
                            markerRank = ParcelReader.readIntField(markerHeader, parcel);
                            break;
                        case 20:
                            markerTag = ParcelReader.readStringField(markerHeader, parcel);
                            break;
                        default:
                            ParcelReader.skipUnknownField(markerHeader, parcel);
                            break;
                    }
                }
                ParcelReader.finishObject(markerEnd, parcel);
                // The spec is made with constructor argument 0 and given preset values, and every
                // preset below is then replaced by the parsed local.
                MarkerSpec markerSpec = new MarkerSpec(0);
                markerSpec.anchorU = 0.5f;
                markerSpec.anchorV = 1.0f;
                markerSpec.visible = true;
                markerSpec.flat = false;
                markerSpec.rotation = 0.0f;
                markerSpec.infoWindowAnchorU = 0.5f;
                markerSpec.infoWindowAnchorV = 0.0f;
                markerSpec.alpha = 1.0f;
                markerSpec.zIndex = 0;
                markerSpec.position = markerPosition;
                markerSpec.title = markerTitle;
                markerSpec.snippet = markerSnippet;
                // The icon is wrapped only when field 5 supplied a binder. A missing field leaves
                // icon null.
                if (markerIconBinder == null) {
                    markerSpec.icon = null;
                } else {
                    markerSpec.icon = new BitmapDescriptor(IObjectWrapper.Stub.asInterface(markerIconBinder));
                }
                markerSpec.anchorU = markerAnchorU;
                markerSpec.anchorV = markerAnchorV;
                markerSpec.draggable = markerDraggable;
                markerSpec.visible = markerVisible;
                markerSpec.flat = markerFlat;
                markerSpec.rotation = markerRotation;
                markerSpec.infoWindowAnchorU = markerInfoWindowAnchorU;
                markerSpec.infoWindowAnchorV = markerInfoWindowAnchorV;
                markerSpec.alpha = markerAlpha;
                markerSpec.elevation = markerElevation;
                markerSpec.rank = markerRank;
                markerSpec.zIndex = markerZIndex;
                // The field 18 binder is converted with IObjectWrapper.Stub.asInterface. The view is
                // unwrapped and cast only when that returns a non-null wrapper; otherwise
                // infoWindowView is null.
                IObjectWrapper markerViewWrapper = IObjectWrapper.Stub.asInterface(markerViewBinder);
                markerSpec.infoWindowView = markerViewWrapper == null ? null : (View) ObjectWrapper.unwrap(markerViewWrapper);
                markerSpec.tag = markerTag;
                return markerSpec;
            case 13:
                // PatternEntry has an int type in field 2 and an optional length in field 3.
                int patternEnd = ParcelReader.validateObjectHeader(parcel);
                // The length is a boxed Float so that a missing field 3 stays null, which a 0.0f
                // default could not show.
                Float patternLength = null;
                int patternType = 0;
                while (parcel.dataPosition() < patternEnd) {
                    int patternHeader = parcel.readInt();
                    char patternField = (char) patternHeader;
                    if (patternField == 2) {
                        patternType = ParcelReader.readIntField(patternHeader, parcel);
                    } else if (patternField != 3) {
                        ParcelReader.skipUnknownField(patternHeader, parcel);
                    } else {
                        // readFloatObject fills the boxed length, unlike readFloatField, which
                        // returns a primitive float.
                        patternLength = ParcelReader.readFloatObject(patternHeader, parcel);
                    }
                }
                ParcelReader.finishObject(patternEnd, parcel);
                // A pattern entry without field 3 carries a null length, while its type defaults
                // to 0.
                return new PatternEntry(patternType, patternLength);
            case 14:
                // StyleEntry reads two ints (fields 2 and 3) and a nested MapOptions (field 4).
                int styleEnd = ParcelReader.validateObjectHeader(parcel);
                int styleFirst = 0;
                int styleSecond = 0;
                MapOptions styleMapOptions = null;
                while (parcel.dataPosition() < styleEnd) {
                    int styleHeader = parcel.readInt();
                    char styleField = (char) styleHeader;
                    if (styleField == 2) {
                        styleFirst = ParcelReader.readIntField(styleHeader, parcel);
                    } else if (styleField == 3) {
                        styleSecond = ParcelReader.readIntField(styleHeader, parcel);
                    } else if (styleField != 4) {
                        ParcelReader.skipUnknownField(styleHeader, parcel);
                    } else {
                        // The nested MapOptions is decoded by MapOptions.CREATOR, which is case 2
                        // here if that CREATOR is an instance with type 2.
                        styleMapOptions = (MapOptions) ParcelReader.readParcelableField(parcel, styleHeader, MapOptions.CREATOR);
                    }
                }
                ParcelReader.finishObject(styleEnd, parcel);
                // styleMapOptions stays null when field 4 is missing.
                return new StyleEntry(styleFirst, styleSecond, styleMapOptions);
            case 15:
                // LabeledLocation has a LatLng in field 2 and two strings in fields 3 and 4.
                int locationEnd = ParcelReader.validateObjectHeader(parcel);
                LatLng locationPosition = null;
                String locationFirstText = null;
                String locationSecondText = null;
                while (parcel.dataPosition() < locationEnd) {
                    int locationHeader = parcel.readInt();
                    char locationField = (char) locationHeader;
                    if (locationField == 2) {
                        locationPosition = (LatLng) ParcelReader.readParcelableField(parcel, locationHeader, LatLng.CREATOR);
                    } else if (locationField == 3) {
                        locationFirstText = ParcelReader.readStringField(locationHeader, parcel);
                    } else if (locationField != 4) {
                        ParcelReader.skipUnknownField(locationHeader, parcel);
                    } else {
                        locationSecondText = ParcelReader.readStringField(locationHeader, parcel);
                    }
                }
                ParcelReader.finishObject(locationEnd, parcel);
                // Each of the three values is null when its field is missing.
                return new LabeledLocation(locationPosition, locationFirstText, locationSecondText);
            case 16:
                // ClusterSettings reads ids 2 to 13: a LatLng list, two floats, an int, three
                // flags, two Cap values, an int kind and two typed lists.
                int clusterEnd = ParcelReader.validateObjectHeader(parcel);
                int clusterNumber = 0;
                float clusterFirstSize = 0.0f;
                float clusterSecondSize = 0.0f;
                boolean clusterFirstFlag = false;
                boolean clusterSecondFlag = false;
                boolean clusterThirdFlag = false;
                int clusterKind = 0;
                ArrayList clusterPoints = null;
                ArrayList clusterEntries = null;
                ArrayList clusterPatterns = null;
                Cap clusterStartCap = null;
                Cap clusterEndCap = null;
                while (parcel.dataPosition() < clusterEnd) {
                    int clusterHeader = parcel.readInt();
                    switch ((char) clusterHeader) {
                        case 2:
                            clusterPoints = ParcelReader.readTypedList(parcel, clusterHeader, LatLng.CREATOR);
                            break;
                        case 3:
                            clusterFirstSize = ParcelReader.readFloatField(clusterHeader, parcel);
                            break;
                        case 4:
                            clusterNumber = ParcelReader.readIntField(clusterHeader, parcel);
                            break;
                        case 5:
                            clusterSecondSize = ParcelReader.readFloatField(clusterHeader, parcel);
                            break;
                        case 6:
                            clusterFirstFlag = ParcelReader.readBooleanField(clusterHeader, parcel);
                            break;
                        case 7:
                            clusterSecondFlag = ParcelReader.readBooleanField(clusterHeader, parcel);
                            break;
                        case 8:
                            clusterThirdFlag = ParcelReader.readBooleanField(clusterHeader, parcel);
                            break;
                        case 9:
                            clusterStartCap = (Cap) ParcelReader.readParcelableField(parcel, clusterHeader, Cap.CREATOR);
                            break;
                        case 10:
                            clusterEndCap = (Cap) ParcelReader.readParcelableField(parcel, clusterHeader, Cap.CREATOR);
                            break;
                        case 11:
                            clusterKind = ParcelReader.readIntField(clusterHeader, parcel);
                            break;
                        case 12:
                            // Field 12 holds PatternEntry objects, each decoded by that type's
                            // CREATOR with the same layout as case 13 if that CREATOR is an
                            // instance with type 13.
                            clusterPatterns = ParcelReader.readTypedList(parcel, clusterHeader, PatternEntry.CREATOR);
                            break;
                        case 13:
                            clusterEntries = ParcelReader.readTypedList(parcel, clusterHeader, StyleSpan.CREATOR);
                            break;
                        default:
                            ParcelReader.skipUnknownField(clusterHeader, parcel);
                            break;
                    }
                }
                ParcelReader.finishObject(clusterEnd, parcel);
                // The constructor order differs from field order: field 4's int comes third,
                // between the float from field 3 and the float from field 5, and field 12's
                // patterns come before field 13's entries.
                return new ClusterSettings(clusterPoints, clusterFirstSize, clusterNumber, clusterSecondSize, clusterFirstFlag, clusterSecondFlag, clusterThirdFlag, clusterStartCap, clusterEndCap, clusterKind, clusterPatterns, clusterEntries);
            // Any type outside 0 to 16 ends up here and reads only a binder from field 2, skipping
            // all other ids.
            default:
                int fallbackEnd = ParcelReader.validateObjectHeader(parcel);
                IBinder fallbackBinder = null;
                while (parcel.dataPosition() < fallbackEnd) {
                    int fallbackHeader = parcel.readInt();
                    if ((char) fallbackHeader != 2) {
                        ParcelReader.skipUnknownField(fallbackHeader, parcel);
                    } else {
                        fallbackBinder = ParcelReader.readBinderField(fallbackHeader, parcel);
                    }
                }
                ParcelReader.finishObject(fallbackEnd, parcel);
                // fallbackBinder is null when field 2 was missing.
                return new FallbackParcelable(fallbackBinder);
        }
    }

    /**
     * Makes an empty array of the class that createFromParcel builds for the same type, so a
     * decoded object can be stored in it.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // The case numbers must match createFromParcel one for one. For example, type 10 decodes a
        // LatLng there and returns a LatLng array here.
        switch (this.type) {
            case 0:
                return new SessionInfo[size];
            case 1:
                return new OrientationRequestSet[size];
            case 2:
                return new MapOptions[size];
            case 3:
                return new FeatureSetInfo[size];
            case 4:
                return new ServiceResponse[size];
            case 5:
                return new ImageOverlaySpec[size];
            case 6:
                return new StreetViewSettings[size];
            case 7:
                return new ServiceRequest[size];
            case 8:
                return new StatusResult[size];
            case 9:
                return new LatLngBounds[size];
            case 10:
                return new LatLng[size];
            case 11:
                return new PlaceQuery[size];
            case 12:
                return new MarkerSpec[size];
            case 13:
                return new PatternEntry[size];
            case 14:
                return new StyleEntry[size];
            case 15:
                return new LabeledLocation[size];
            case 16:
                return new ClusterSettings[size];
            // Types outside 0 to 16 get a FallbackParcelable array, matching the default branch of
            // createFromParcel.
            default:
                return new FallbackParcelable[size];
        }
    }
}
