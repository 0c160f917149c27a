/*
 * Lists the four phases that TripMonitor moves between, with a cached list of the entries.
 */
package com.norrorel.commutealarm;

import unnamed.EnumEntryList;
import unnamed.KotlinUtilsKt;

/**
 * Phases of a trip.
 */
public enum TripPhase {
    TRACKING,
    RINGING,
    SNOOZED,
    FINISHED;

    private static final EnumEntryList $ENTRIES = KotlinUtilsKt.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
