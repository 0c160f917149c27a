/*
 * Moves one marker from a start position to an end position. Each animation frame interpolates
 * latitude and longitude by the animated fraction and moves the marker, and the end of the
 * animation records the end position in the state. If finished was set, the end also removes the
 * marker from its owner's markers and cache and applies the pending update.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class MarkerAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final LatLng endPosition;
    public boolean finished;
    public final Marker marker;
    public final MarkerOwner owner;
    public PendingUpdate pendingUpdate;
    public final MarkerState state;
    public final LatLng startPosition;

    public MarkerAnimationListener(MarkerOwner markerOwner, MarkerState markerState, LatLng startPosition, LatLng endPosition) {
        this.owner = markerOwner;
        this.state = markerState;
        this.marker = markerState.marker;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        if (this.finished) {
            this.owner.markers.remove(this.marker);
            this.owner.cache.remove(this.marker);
            this.pendingUpdate.apply(this.marker);
        }
        this.state.position = this.endPosition;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LatLng end = this.endPosition;
        // A missing start, end or marker makes every frame a no-op.
        if (end == null) {
            return;
        }
        LatLng start = this.startPosition;
        if (start == null) {
            return;
        }
        Marker marker = this.marker;
        if (marker == null) {
            return;
        }
        float animatedFraction = valueAnimator.getAnimatedFraction();
        // Linear blend: a start latitude of 10 and an end of 20 give 12.5 at fraction 0.25.
        double latitude = ((end.latitude - start.latitude) * animatedFraction) + start.latitude;
        double lonDelta = end.longitude - start.longitude;
        // Take the shorter way across the antimeridian.
        if (Math.abs(lonDelta) > 180.0d) {
            // Example: a start of 170 and an end of -170 give a difference of -340, corrected to
            // +20. At fraction 0.5 the marker sits at 180 rather than 0, and LatLng wraps
            // longitudes beyond 180 back into range.
            lonDelta -= Math.signum(lonDelta) * 360.0d;
        }
        marker.setPosition(new LatLng(latitude, (lonDelta * animatedFraction) + start.longitude));
    }
}
