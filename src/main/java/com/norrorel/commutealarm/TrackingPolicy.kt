/*
 * Maps the distance to the destination centre and an arrival radius onto a location-request plan
 * made of a band, an accuracy, a polling interval, a minimum movement and a maximum delay. plan
 * picks the band by comparing the distance with multiples of the radius. It times the mid and far
 * intervals with timeToRadiusMs. Plan.label turns the result into status text through fmt, and
 * sameRequestAs lets a caller keep its current request when only the interval drifts slightly.
 * Nothing here holds state, so every call is independent.
 */
package com.norrorel.commutealarm

import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToLong

/**
 * Distance-aware adaptive polling policy.
 *
 * The time to reach the arrival radius is estimated from an assumed speed of 100 km/h, and the
 * polling interval is derived from it per band.
 *
 * Bands (relative to distance d and the arrival radius R):
 *
 *   1. Pre-fix (d unknown)    High accuracy       interval 10 s
 *   2. Far        (d > 3R)    Balanced accuracy   interval half the time to R, min 60 s, max 10 min
 *                                                 -- doubled (up to 10 min) when the device is still
 *   3. Mid        (1.5R-3R)   High accuracy       interval half the time to R, min 15 s, max 60 s
 *   4. Near       (d <= 1.5R) High accuracy       interval 5 s at R, rising linearly to 15 s at 1.5R
 */
object TrackingPolicy {

    // -- tunable constants ----------------------------------------------------
    const val FIRST_FIX_MS = 10_000L            // Band 1: every 10 s

    const val MIN_FAR_MS = 60_000L              // Band 2 floor: every 60 s
    const val MAX_FAR_MS = 600_000L             // Band 2 ceiling: every 10 min

    const val MID_MIN_MS = 15_000L              // Band 3 floor: every 15 s

    const val MID_MAX_MS = 60_000L              // Band 3 ceiling: every 60 s
    const val NEAR_MIN_MS = 5_000L              // Band 4 floor: every 5 s
    const val NEAR_MAX_MS = 15_000L             // Band 4 ceiling: every 15 s

    /** Assumed cruise speed (100 km/h) used to estimate the time to reach the radius. */
    const val MAX_SPEED_MPS: Double = 27.77777777777778

    /** Band boundaries: distances beyond FAR_FACTOR * R use the far band. */
    const val FAR_FACTOR = 3.0
    const val NEAR_FACTOR = 1.5

    /** Requested location accuracy. */
    enum class Accuracy { HIGH, BALANCED }

    enum class Band { FIRST_FIX, FAR, MID, NEAR }

    /**
     * minDistanceM is 0 before a fix, 10 m near, 50 m mid and between 100 and 1000 m far, while
     * maxDelayMs is zero everywhere except the far band, where it equals the interval.
     */
    data class Plan(
        val band: Band,
        val accuracy: Accuracy,
        val intervalMs: Long,
        val minDistanceM: Float,
        val maxDelayMs: Long,
        val still: Boolean,
    ) {
        val label: String
            get() = when (band) {
                Band.FIRST_FIX -> "Finding your location…"
                Band.NEAR -> "Almost there: GPS every ${fmt(intervalMs)}"
                Band.MID -> "Getting closer: checking every ${fmt(intervalMs)}"
                // The still flag changes the wording only in the far band, which is also the only
                // band whose interval it doubles.
                Band.FAR -> (if (still) "Power saver (not moving): " else "Power saver: ") +
                    "checking every ${fmt(intervalMs)}"
            }

        /**
         * Whether a freshly computed plan represents materially the same listener
         * configuration as this one. The label is excluded because it is derived from
         * these fields, and an interval differing by less than a quarter of this plan's
         * interval is treated as unchanged.
         */
        fun sameRequestAs(plan: Plan?): Boolean {
            if (plan == null) return false
            // With a 60 s interval the tolerance is 15 s, so a new plan at 70 s counts as the same
            // request while one at 75 s does not, because the comparison is strict.
            return plan.band == band &&
                plan.accuracy == accuracy &&
                plan.still == still &&
                kotlin.math.abs(plan.intervalMs - intervalMs) < intervalMs / 4
        }
    }

    /** Compute the plan for the current distance from the destination centre. */
    fun plan(distMeters: Double?, radiusMeters: Double, isStill: Boolean = false): Plan {
        if (distMeters == null) {
            // No fix yet: ask for one quickly with high accuracy.
            return Plan(
                Band.FIRST_FIX, Accuracy.HIGH, intervalMs = 10_000L,
                minDistanceM = 0f, maxDelayMs = 0L, still = isStill,
            )
        }

        // Computed before the band is chosen even though the near band never uses it.
        val arrivalMs = timeToRadiusMs(distMeters, radiusMeters)
        return when {
            distMeters <= radiusMeters * NEAR_FACTOR -> {
                // Progress is 0 at the radius and 1 at 1.5R, and clamping keeps it at 0 inside the
                // radius; with R = 500 m and d = 625 m it is 125 / 250 = 0.5, giving a 10 s
                // interval.
                val progress = ((distMeters - radiusMeters) / (radiusMeters * (NEAR_FACTOR - 1.0)))
                    .coerceIn(0.0, 1.0)
                val interval = NEAR_MIN_MS + (NEAR_MAX_MS - NEAR_MIN_MS) * progress
                Plan(Band.NEAR, Accuracy.HIGH, interval.roundToLong(), 10f, 0L, isStill)
            }

            distMeters <= radiusMeters * FAR_FACTOR -> {
                // With R = 500 m and d = 1200 m, the 700 m left takes 25.2 s at the assumed speed,
                // half is 12.6 s, and that is raised to the 15 s floor.
                val interval = (arrivalMs / 2).coerceIn(MID_MIN_MS, MID_MAX_MS)
                Plan(Band.MID, Accuracy.HIGH, interval, 50f, 0L, isStill)
            }

            else -> {
                // With R = 500 m and d = 10 km, the 9.5 km left takes 342 s and half is 171 s;
                // when still it doubles to 342 s, which stays under the 10 min cap.
                var interval = (arrivalMs / 2).coerceIn(MIN_FAR_MS, MAX_FAR_MS)
                if (isStill) interval = (interval * 2).coerceAtMost(MAX_FAR_MS)
                // One twentieth of the distance left, held between 100 and 1000 m, so 9.5 km left
                // gives 475 m and 1.5 km left is raised to 100 m.
                val minDist = (((distMeters - radiusMeters) / 20.0)
                    .coerceIn(100.0, 1000.0)).toFloat()
                Plan(Band.FAR, Accuracy.BALANCED, interval, minDist, interval, isStill)
            }
        }
    }

    /** Estimated time until the device enters the arrival radius. */
    fun timeToRadiusMs(distMeters: Double, radiusMeters: Double): Long {
        // Clamped at zero so a position already inside the radius yields 0 ms rather than a
        // negative time.
        val remaining = max(distMeters - radiusMeters, 0.0)
        val ttaMs = (remaining / MAX_SPEED_MPS) * 1_000.0
        return ttaMs.roundToLong()
    }

    /** A device is considered "still" when the value is known and below 1. */
    fun isStill(distMoved: Double?): Boolean =
        distMoved != null && distMoved < 1.0

    private fun fmt(ms: Long): String {
        // Below a minute the seconds are truncated, so 12 500 ms shows as "12 s".
        if (ms < 60_000L) return "${ms / 1_000} s"
        val mins = ms / 60_000.0
        // Whole minutes print without decimals (120 000 ms gives "2 min"); others get one decimal
        // (90 000 ms gives "1.5 min").
        val s = if (mins % 1.0 == 0.0) mins.toInt().toString()
        else String.format(Locale.US, "%.1f", mins)
        return "$s min"
    }
}
