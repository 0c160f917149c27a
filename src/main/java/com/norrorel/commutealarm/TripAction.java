/*
 * Names the three alarm decisions: do nothing, start the alarm or stop it. ENTRIES is built once
 * from values().
 */
package com.norrorel.commutealarm;

import unnamed.EntryList;
import unnamed.EnumEntriesHelper;

/**
 * Alarm actions decided during a trip.
 */
public enum TripAction {
    NONE,
    START_ALARM,
    STOP_ALARM;

    private static final EntryList ENTRIES = EnumEntriesHelper.entriesOf(values());

    public static EntryList getEntries() {
        return ENTRIES;
    }
}
