package com.norrorel.commutealarm

/** The live trip state. */
data class TripSnapshot(
    val phase: TripPhase,
    val distanceMeters: Double?,
    val action: TripAction,
)
