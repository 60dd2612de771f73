// Stands in for ArcGIS Runtime for Android: projection (WGS84 <-> Web Mercator) and geodesic distance.
package com.esri.core.geometry;

/**
 * Projects points between WGS84 and Web Mercator and measures geodesic distance; in this stub
 * project handles only Point geometries and those two references, whereas ArcGIS projects any
 * geometry across many spatial references.
 */
public class GeometryEngine {
    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;

    public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
        if (from.kind() == to.kind()) {
            return geometry;
        }
        return convert((Point) geometry, to.kind() == 1);
    }

    private static Point convert(Point p, boolean toMercator) {
        if (toMercator) {
            return new Point(A * Math.toRadians(p.getX()),
                    A * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.getY()) / 2)));
        }
        return new Point(Math.toDegrees(p.getX() / A),
                Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / A)) - Math.PI / 2));
    }

    /** Distance along the WGS84 ellipsoid (Vincenty's inverse formula), in the given unit (metres). */
    public static double geodesicDistance(Point p1, Point p2, SpatialReference sr, LinearUnit unit) {
        // The unit argument is ignored, so the result is always in metres, whereas ArcGIS converts
        // it to the requested unit.
        if (sr.kind() == 1) {
            p1 = convert(p1, false);
            p2 = convert(p2, false);
        }
        double b = A * (1 - F);
        double l = Math.toRadians(p2.getX() - p1.getX());
        double u1 = Math.atan((1 - F) * Math.tan(Math.toRadians(p1.getY())));
        double u2 = Math.atan((1 - F) * Math.tan(Math.toRadians(p2.getY())));
        double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
        double lambda = l, prev, sinSigma, cosSigma, sigma, cos2Alpha, cos2Sm;
        int iter = 0;
        do {
            double sinL = Math.sin(lambda), cosL = Math.cos(lambda);
            double t = cosU1 * sinU2 - sinU1 * cosU2 * cosL;
            sinSigma = Math.sqrt(cosU2 * sinL * cosU2 * sinL + t * t);
            if (sinSigma == 0) {
                return 0;
            }
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosL;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinL / sinSigma;
            cos2Alpha = 1 - sinAlpha * sinAlpha;
            cos2Sm = cos2Alpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cos2Alpha;
            double c = F / 16 * cos2Alpha * (4 + F * (4 - 3 * cos2Alpha));
            prev = lambda;
            lambda = l + (1 - c) * F * sinAlpha
                    * (sigma + c * sinSigma * (cos2Sm + c * cosSigma * (-1 + 2 * cos2Sm * cos2Sm)));
        } while (Math.abs(lambda - prev) > 1e-12 && ++iter < 200);
        double uSq = cos2Alpha * (A * A - b * b) / (b * b);
        double bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double dSigma = bigB * sinSigma * (cos2Sm + bigB / 4 * (cosSigma * (-1 + 2 * cos2Sm * cos2Sm)
                - bigB / 6 * cos2Sm * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2Sm * cos2Sm)));
        return b * bigA * (sigma - dSigma);
    }
}
