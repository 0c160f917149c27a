/*
 * Geofence alarm logic for a single trip. Each fix refreshes the cached distance to a fixed
 * destination, and evaluate compares that distance with the radius to pick the next phase and the
 * action the caller should take. onPosition and onTick both end in evaluate, while snooze and
 * dismiss are the only ways out of RINGING. Every result is built after the phase change, so it
 * reports the new phase.
 */
package com.norrorel.commutealarm;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Geofence state machine. It tracks the distance from the latest known position to a
 * destination and decides when the alarm should start or stop.
 *
 * States:
 *  - TRACKING  - waiting for the rider to get close enough to the destination.
 *  - RINGING   - inside the radius; the caller should play the alarm.
 *  - SNOOZED   - alarm was silenced; re-arms after [snoozeMillis] if still inside the radius.
 *  - FINISHED  - terminal.
 */
public final class TripMonitor {

    private final double destLat;
    private final double destLon;
    private final double radiusMeters;
    private final long snoozeMillis;

    private TripPhase phase;
    /**
     * Clock time when a snooze may ring again, set by snooze and cleared on re-arming. Example:
     * snoozing at 1,000,000 ms with the default gives 1,120,000.
     */
    private Long snoozedUntil;
    /**
     * Null until the first fix, so ticks that arrive before it always return NONE.
     */
    private Double distanceMeters;

    /** Defaulted-arguments constructor: when (defaultsMask & 8) is set, the default snooze is used. */
    public TripMonitor(
            double destLat,
            double destLon,
            double radiusMeters,
            long snoozeMillis,
            int defaultsMask,
            DefaultConstructorMarker marker
    ) {
        // Any mask with the 8 bit set ignores snoozeMillis and uses 120,000 ms, while a mask of 0
        // keeps the value passed.
        this(destLat, destLon, radiusMeters, (defaultsMask & 8) != 0 ? 2 * 60 * 1000L : snoozeMillis); // 2-minute default snooze
    }

    public TripMonitor(
            double destLat,
            double destLon,
            double radiusMeters,
            long snoozeMillis
    ) {
        this.destLat = destLat;
        this.destLon = destLon;
        this.radiusMeters = radiusMeters;
        this.snoozeMillis = snoozeMillis;
        this.phase = TripPhase.TRACKING;
    }

    /** Feed a new position fix. Returns what the caller should do now. */
    public TripSnapshot onPosition(double lat, double lon, long nowMillis) {
        this.distanceMeters = TripMonitorKt.haversineMeters(lat, lon, destLat, destLon);
        return evaluate(nowMillis);
    }

    /** Feed just a clock tick (e.g. periodic). Re-arms snoozes / re-raises if still inside. */
    public TripSnapshot onTick(long nowMillis) {
        return evaluate(nowMillis);
    }

    /** The user dismissed the alarm: stop it and finish the trip. */
    public TripSnapshot dismiss() {
        // Finishes from any phase, but asks for STOP_ALARM only if the alarm was ringing.
        TripAction action = (phase == TripPhase.RINGING) ? TripAction.STOP_ALARM : TripAction.NONE;
        phase = TripPhase.FINISHED;
        return snap(action);
    }

    /** The user hit snooze: silence now, re-arm after the delay if still inside the radius. */
    public TripSnapshot snooze(long nowMillis) {
        // Outside RINGING a snooze changes nothing, so a tracking trip never jumps to SNOOZED.
        if (phase != TripPhase.RINGING) {
            return snap(TripAction.NONE);
        }
        phase = TripPhase.SNOOZED;
        snoozedUntil = nowMillis + snoozeMillis;
        return snap(TripAction.STOP_ALARM);
    }

    public TripPhase getPhase() {
        return phase;
    }

    public Double getDistanceMeters() {
        return distanceMeters;
    }

    public double getRadiusMeters() {
        return radiusMeters;
    }

    public double getDestLat() {
        return destLat;
    }

    public double getDestLon() {
        return destLon;
    }

    private TripSnapshot evaluate(long nowMillis) {
        Double distance = this.distanceMeters;
        if (distance == null || phase == TripPhase.FINISHED) {
            return snap(TripAction.NONE);
        }
        // The boundary counts as inside, so a distance exactly equal to the radius rings.
        boolean inside = distance <= radiusMeters;
        switch (phase) {
            case TRACKING:
                if (inside) {
                    phase = TripPhase.RINGING;
                    return snap(TripAction.START_ALARM);
                }
                break;
            case SNOOZED:
                Long until = snoozedUntil;
                // Leaving the radius while snoozed keeps the phase SNOOZED. A later fix or tick
                // rings again only once the rider is inside and the deadline has passed.
                if (inside && until != null && nowMillis >= until) {
                    phase = TripPhase.RINGING;
                    snoozedUntil = null;
                    return snap(TripAction.START_ALARM);
                }
                break;
            // Ringing ends only through snooze or dismiss, so further fixes return NONE rather
            // than restarting the alarm.
            case RINGING:
            case FINISHED:
                break;
        }
        return snap(TripAction.NONE);
    }

    private TripSnapshot snap(TripAction action) {
        return new TripSnapshot(phase, distanceMeters, action);
    }
}
