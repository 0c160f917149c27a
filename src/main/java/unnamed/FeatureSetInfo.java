/*
 * A feature set decoded by MultiTypeParcelCreator type 3: extras, the features on offer, flags
 * and nested settings, assigned field by field after the no-arg constructor.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.Feature;

public final class FeatureSetInfo {
    public Bundle extras;
    public Feature[] features;
    public int flags;
    public StreetViewSettings streetView;
}
