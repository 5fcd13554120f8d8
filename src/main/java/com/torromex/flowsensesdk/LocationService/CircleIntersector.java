/*
 * Estimates one position from several distance circles, each given as {latitude, longitude, radius
 * in meters}. Every circle is projected onto a flat meter grid centred on the first circle. The
 * crossing points of each pair are collected, and only points inside every circle are kept. Their
 * mean is projected back to latitude and longitude. If no point survives, or any step throws, the
 * first circle's centre is returned.
 */
package com.torromex.flowsensesdk.LocationService;

import android.util.Log;

import java.util.ArrayList;

/**
 * Class for finding the intersection between circles.
 */

public class CircleIntersector {
    /**
     * Slack in meters for the inside test, so crossing points computed exactly on a border are not
     * dropped by rounding.
     */
    private static double TOLERANCE = 1e-10;

    /**
     * Inverse of toPlanar, with the same per-degree scales, so a round trip returns the input.
     */
    private static double[] toLatLng(double x, double y, double originLat, double originLon) {
        double lat = originLat + y / 110574.0;
        double lng = originLon + x / (111320.0 * Math.cos(originLat * Math.PI / 180.0));
        return new double[] { lat, lng };
    }

    /**
     * Needs at least one circle, because the origin is read before the try block. With one circle
     * there are no pairs, so the point list is empty. 0/0 then gives NaN, and the NaN check
     * returns the origin.
     */
    public static double[] findIntersectionCentroid(ArrayList<double[]> circles) {
        double centroidLat, centroidLon;

        double originLat = circles.get(0)[0];
        double originLon = circles.get(0)[1];

        // Convert all circles to planar coordinates
        try{
            ArrayList<double[]> planarCircles = new ArrayList<>();
            for (double[] c : circles) {
                double lat = c[0];
                double lon = c[1];
                // Radii below 200 m are raised to 200, so a 50 m reading becomes 200 m and
                // neighbouring circles are more likely to overlap.
                double r = (c[2] >= 200)?c[2]:200;
                planarCircles.add(toPlanar(lat, lon, r, originLat, originLon));
            }

            ArrayList<double[]> allIntersections = computeAllIntersections(planarCircles);

            double sumX = 0, sumY = 0;
            for (double[] pt : allIntersections) {
                sumX += pt[0];
                sumY += pt[1];
            }

            double centroidX = sumX / allIntersections.size();
            double centroidY = sumY / allIntersections.size();

            double[] centroidLatLng = toLatLng(centroidX, centroidY, originLat, originLon);
            centroidLat = centroidLatLng[0];
            centroidLon = centroidLatLng[1];
            if(Double.isNaN(centroidLat) || Double.isNaN(centroidLon)){
                centroidLat = originLat;
                centroidLon = originLon;
            }
        }catch (Exception e){
            Log.e("TorromexSDK","Error finding intersection coordinates");
            e.printStackTrace();
            centroidLat = originLat;
            centroidLon = originLon;
        }


        return new double[]{centroidLat, centroidLon};
    }

    private static double[] toPlanar(double lat, double lon, double r, double originLat, double originLon) {
        // Equirectangular scaling: at an origin latitude of 60°, cos is 0.5, so one degree of
        // longitude is 55,660 m and a 0.01° offset becomes 556.6 m. Latitude uses a fixed 110,574
        // m per degree.
        double x = (lon - originLon) * (111320.0 * Math.cos(originLat * Math.PI / 180.0)); // in meters
        double y = (lat - originLat) * 110574.0; // in meters
        return new double[] { x, y, r };
    }

    // Check if a point lies inside all circles
    private static ArrayList<double[]> filterInside(ArrayList<double[]> points, ArrayList<double[]> circles) {
        ArrayList<double[]> filtered = new ArrayList<>();
        for (double[] point : points) {
            if (isInsideAll(point, circles)) {
                filtered.add(point);
            }
        }
        return filtered;
    }

    // Verify point is inside ALL circles
    private static boolean isInsideAll(double[] point, ArrayList<double[]> circles) {
        for (int i=0; i<circles.size(); i++) {
            double dist = distance(point, circles.get(i));
            if (dist > (circles.get(i))[2] + TOLERANCE) { // point is outside this circle
                return false;
            }
        }
        return true;
    }

    // Compute intersection points of all pairs of circles
    private static ArrayList<double[]> computeAllIntersections(ArrayList<double[]> circles) {
        ArrayList<double[]> allPoints = new ArrayList<>();
        for (int i=0; i<circles.size(); i++) {
            for (int j=i+1; j<circles.size(); j++) {
                double[][] inter = circleIntersections(circles.get(i), circles.get(j));
                for(int k=0; k<inter.length; k++){
                    allPoints.add(inter[k]);
                }
            }
        }
        // There are n(n-1)/2 pairs, each giving up to two points, and only points inside every
        // circle reach the centroid.
        return filterInside(allPoints, circles);
    }

    // Compute intersection points of two circles
    private static double[][] circleIntersections(double[] c1, double[] c2) {
        double d = distance(c1, c2);
        double r1 = c1[2];
        double r2 = c2[2];

        // Circles that are apart, touching or nested yield the first circle itself as the only
        // candidate. Its centre, with the radius as a third value, is kept only if it lies inside
        // all circles.
        if (d >= r1 + r2 || d <= Math.abs(r1 - r2)) {
            // No intersection points (or infinite/no solutions)
            return new double[][]{
                    c1
            };

        }

        // a is the distance from c1's centre along the line of centres to the chord midpoint (px,
        // py), and h is half the chord. rx and ry step perpendicular from that midpoint to the two
        // crossing points.
        double a = (r1*r1 - r2*r2 + d*d) / (2*d);
        double h = Math.sqrt(r1*r1 - a*a);

        double px = c1[0] + a * (c2[0] - c1[0]) / d;
        double py = c1[1] + a * (c2[1] - c1[1]) / d;

        double rx = -(c2[1] - c1[1]) * (h / d);
        double ry = -(c2[0] - c1[0]) * (h / d);

        double[][] result = new double[2][2];
        result[0] = new double[]{px+rx, py-ry};
        result[1] = new double[]{px-rx, py+ry};

        return result;
    }

    private static double distance(double[] p, double[] q) {
        return Math.sqrt((p[0]-q[0])*(p[0]-q[0]) + (p[1]-q[1])*(p[1]-q[1]));
    }
}
