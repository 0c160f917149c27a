/*
 * Names the three alarm decisions: do nothing, start the alarm or stop it. ENTRIES is built once
 * from values().
 */
package com.norrorel.commutealarm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Alarm actions decided during a trip.
 */
public enum TripAction {
    NONE,
    START_ALARM,
    STOP_ALARM;

    private static final EnumEntries<TripAction> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TripAction> getEntries() {
        return ENTRIES;
    }
}
