/*
 * Computes great-circle distance on a sphere with the haversine formula, scaled by the mean Earth
 * radius in meters. TripMonitor uses it to measure each fix against the destination.
 */
package com.norrorel.commutealarm;

public final class TripMonitorKt {

    public static final double EARTH_RADIUS_M = 6_371_008.8;

    /**
     * Great-circle distance in meters between two lat/lon points (degrees).
     */
    public static double haversineMeters(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double deltaPhi = phi2 - phi1;
        double deltaLambda = Math.toRadians(lon2 - lon1);

        double a = Math.pow(Math.sin(deltaPhi / 2.0), 2.0)
                + Math.cos(phi1) * Math.cos(phi2) * Math.pow(Math.sin(deltaLambda / 2.0), 2.0);

        // Clamp guards against floating-point error pushing a past 1.0 near antipodes,
        // where asin() would otherwise return NaN.
        double c = 2.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
        // Example: two points one degree of latitude apart on one meridian give c ≈ 0.017453 rad,
        // about 111,195 m.
        return EARTH_RADIUS_M * c;
    }
}
