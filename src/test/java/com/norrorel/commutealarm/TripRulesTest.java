/*
 * The rules the trip jobs rest on: TripMonitor's phases and TrackingPolicy's bands.
 */
package com.norrorel.commutealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TripRulesTest {
    private static final double LAT = 52.0;
    private static final double LON = 5.0;
    /**
     * Metres in one degree of latitude, matching haversineMeters to within 1 m, so LAT + d /
     * DEGREE_M is a point d metres due north of the target.
     */
    private static final double DEGREE_M = 111_195.0;

    private static TripMonitor monitor() {
        // The third argument acts as the alarm radius: the first test rings at 499 m from (LAT,
        // LON) and not at 501 m.
        return new TripMonitor(LAT, LON, 500.0, 0L, 8, null);
    }

    @Test
    public void monitorRingsAtTheRadiusAndIgnoresTicksBeforeTheFirstFix() {
        TripMonitor m = monitor();
        // With no position fix a tick has nothing to measure, so it yields no action.
        assertEquals(TripAction.NONE, m.onTick(0).getAction());
        // 501 m out is just beyond the 500 m radius, so the monitor keeps tracking.
        assertEquals(TripPhase.TRACKING, m.onPosition(LAT + 501 / DEGREE_M, LON, 0).getPhase());
        TripSnapshot s = m.onPosition(LAT + 499 / DEGREE_M, LON, 0);
        assertEquals(TripPhase.RINGING, s.getPhase());
        assertEquals(TripAction.START_ALARM, s.getAction());
        // Ringing ends only through snooze or dismiss.
        assertEquals(TripAction.NONE, m.onPosition(LAT, LON, 0).getAction());
    }

    @Test
    public void snoozeWaitsTwoMinutesAndRingsAgainOnlyInside() {
        TripMonitor m = monitor();
        assertEquals(TripAction.NONE, m.snooze(0).getAction()); // not ringing: nothing to snooze
        assertEquals(TripPhase.TRACKING, m.getPhase());
        m.onPosition(LAT, LON, 0);
        // Snoozing at t = 1,000,000 ms silences the alarm and starts the wait.
        assertEquals(TripAction.STOP_ALARM, m.snooze(1_000_000).getAction());
        // 119,999 ms after the snooze is 1 ms short of two minutes, so the phase is still SNOOZED.
        assertEquals(TripPhase.SNOOZED, m.onTick(1_119_999).getPhase());
        // At 200 s the wait is over, but 0.1 degree north is about 11 km away, outside the radius,
        // so it stays snoozed.
        assertEquals(TripPhase.SNOOZED, m.onPosition(LAT + 0.1, LON, 1_200_000).getPhase());
        // At the same time but back at the target, the fix is inside the radius after the wait, so
        // the alarm starts again.
        TripSnapshot again = m.onPosition(LAT, LON, 1_200_000);
        assertEquals(TripAction.START_ALARM, again.getAction());
        assertEquals(TripPhase.RINGING, again.getPhase());
    }

    @Test
    public void dismissFinishesFromAnyPhaseAndStopsOnlyARingingAlarm() {
        TripMonitor tracking = monitor();
        // Nothing rings while tracking, so dismiss finishes the trip without a STOP_ALARM.
        assertEquals(TripAction.NONE, tracking.dismiss().getAction());
        assertEquals(TripPhase.FINISHED, tracking.getPhase());
        // A finished monitor ignores later fixes, even one right on the target.
        assertEquals(TripAction.NONE, tracking.onPosition(LAT, LON, 0).getAction());
        TripMonitor ringing = monitor();
        ringing.onPosition(LAT, LON, 0);
        assertEquals(TripAction.STOP_ALARM, ringing.dismiss().getAction());
    }

    @Test
    public void haversineGivesAboutOneDegreeOfLatitude() {
        // One degree of latitude along a meridian, then half the equator, which is pi times the
        // Earth radius.
        assertEquals(DEGREE_M, TripMonitorKt.haversineMeters(0, 0, 1, 0), 1.0);
        assertEquals(Math.PI * TripMonitorKt.EARTH_RADIUS_M, TripMonitorKt.haversineMeters(0, 0, 0, 180), 1.0);
    }

    @Test
    public void policyPicksTheBandFromDistanceAndRadius() {
        // With no distance yet (null) the plan is FIRST_FIX, polling every 10 s.
        TrackingPolicy.Plan first = TrackingPolicy.INSTANCE.plan(null, 500, false);
        assertEquals(TrackingPolicy.Band.FIRST_FIX, first.getBand());
        assertEquals(10_000L, first.getIntervalMs());

        // At 625 m against a 500 m radius the band is NEAR; at 100 m the interval tightens to 5 s.
        TrackingPolicy.Plan near = TrackingPolicy.INSTANCE.plan(625.0, 500, false);
        assertEquals(TrackingPolicy.Band.NEAR, near.getBand());
        assertEquals(10_000L, near.getIntervalMs());
        assertEquals(5_000L, TrackingPolicy.INSTANCE.plan(100.0, 500, false).getIntervalMs());

        TrackingPolicy.Plan mid = TrackingPolicy.INSTANCE.plan(1200.0, 500, false);
        assertEquals(TrackingPolicy.Band.MID, mid.getBand());
        assertEquals(15_000L, mid.getIntervalMs());
        assertEquals(TrackingPolicy.Accuracy.HIGH, mid.getAccuracy());

        TrackingPolicy.Plan far = TrackingPolicy.INSTANCE.plan(10_000.0, 500, false);
        assertEquals(TrackingPolicy.Band.FAR, far.getBand());
        assertEquals(TrackingPolicy.Accuracy.BALANCED, far.getAccuracy());
        // 171,000 ms is 2.85 min, which the label prints to one decimal as 2.9; the batching delay
        // equals the interval.
        assertEquals(171_000L, far.getIntervalMs());
        assertEquals(475f, far.getMinDistanceM(), 0f);
        assertEquals(far.getIntervalMs(), far.getMaxDelayMs());
        assertEquals("Power saver: checking every 2.9 min", far.getLabel());
    }

    @Test
    public void stillnessDoublesOnlyTheFarIntervalUpToTenMinutes() {
        // Standing still doubles the FAR interval at 10 km from 171,000 to 342,000 ms (5.7 min);
        // at 100 km the doubled value is capped at 600,000 ms, ten minutes.
        assertEquals(342_000L, TrackingPolicy.INSTANCE.plan(10_000.0, 500, true).getIntervalMs());
        assertEquals(600_000L, TrackingPolicy.INSTANCE.plan(100_000.0, 500, true).getIntervalMs());
        // MID keeps its 15 s interval even when still.
        assertEquals(15_000L, TrackingPolicy.INSTANCE.plan(1200.0, 500, true).getIntervalMs());
        assertTrue(TrackingPolicy.INSTANCE.isStill(0.5));
        assertFalse(TrackingPolicy.INSTANCE.isStill(null));
        assertEquals("Power saver (not moving): checking every 5.7 min",
                TrackingPolicy.INSTANCE.plan(10_000.0, 500, true).getLabel());
    }

    @Test
    public void sameRequestToleratesLessThanAQuarterOfTheInterval() {
        TrackingPolicy.Plan base = new TrackingPolicy.Plan(TrackingPolicy.Band.FAR, TrackingPolicy.Accuracy.BALANCED, 60_000L, 100f, 60_000L, false);
        // 70,000 ms is 10,000 ms from 60,000, under the quarter of 15,000, so the requests match.
        assertTrue(base.sameRequestAs(new TrackingPolicy.Plan(TrackingPolicy.Band.FAR, TrackingPolicy.Accuracy.BALANCED, 70_000L, 100f, 70_000L, false)));
        // 75,000 ms differs by exactly 15,000, a full quarter, so it counts as a new request: the
        // tolerance is strict.
        assertFalse(base.sameRequestAs(new TrackingPolicy.Plan(TrackingPolicy.Band.FAR, TrackingPolicy.Accuracy.BALANCED, 75_000L, 100f, 75_000L, false)));
        // A change in the last flag alone also makes a new request.
        assertFalse(base.sameRequestAs(new TrackingPolicy.Plan(TrackingPolicy.Band.FAR, TrackingPolicy.Accuracy.BALANCED, 60_000L, 100f, 60_000L, true)));
        assertFalse(base.sameRequestAs(null));
    }
}
