/*
 * A service request, written by MultiTypeParcelCreator.writeServiceRequest and decoded by its
 * type 7. Fields missing from a parcel keep DEFAULT_SCOPES and DEFAULT_FEATURES (both empty).
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

/**
 * Neither constructor nor class applies these defaults; they are shared zero-length arrays, which
 * have no elements to change, so one instance can serve every request decoded without scopes or
 * features.
 */
public final class ServiceRequest {
    public static final Scope[] DEFAULT_SCOPES = new Scope[0];
    public static final Feature[] DEFAULT_FEATURES = new Feature[0];
    public final int versionCode;
    public final int requestType;
    public final int requestFlags;
    public final String accountName;
    public final IBinder callbackBinder;
    /**
     * The scopes and both feature arrays are kept by reference, so a later change to an array the
     * caller still holds shows through this request.
     */
    public final Scope[] scopes;
    public final Bundle extras;
    public final Account account;
    public final Feature[] requiredFeatures;
    public final Feature[] optionalFeatures;
    public final boolean includeAuth;
    public final int sessionId;
    public final boolean requireConsent;
    public final String tag;

    /**
     * Stores each argument exactly as given, with no checks and no copies; a null passed here for
     * scopes or features stays null, because only decoding falls back to the defaults.
     */
    public ServiceRequest(int versionCode, int requestType, int requestFlags, String accountName, IBinder callbackBinder, Scope[] scopes, Bundle extras, Account account, Feature[] requiredFeatures, Feature[] optionalFeatures, boolean includeAuth, int sessionId, boolean requireConsent, String tag) {
        this.versionCode = versionCode;
        this.requestType = requestType;
        this.requestFlags = requestFlags;
        this.accountName = accountName;
        this.callbackBinder = callbackBinder;
        this.scopes = scopes;
        this.extras = extras;
        this.account = account;
        this.requiredFeatures = requiredFeatures;
        this.optionalFeatures = optionalFeatures;
        this.includeAuth = includeAuth;
        this.sessionId = sessionId;
        this.requireConsent = requireConsent;
        this.tag = tag;
    }
}
