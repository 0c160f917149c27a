/*
 * Lists the four phases that TripMonitor moves between, with a cached list of the entries.
 */
package com.norrorel.commutealarm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Phases of a trip.
 */
public enum TripPhase {
    TRACKING,
    RINGING,
    SNOOZED,
    FINISHED;

    private static final EnumEntries<TripPhase> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TripPhase> getEntries() {
        return ENTRIES;
    }
}
