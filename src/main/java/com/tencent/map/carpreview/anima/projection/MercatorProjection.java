package com.tencent.map.carpreview.anima.projection;

import com.tencent.map.carpreview.anima.geometry.Point;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Mercator projection using the spherical model.
 */
public class MercatorProjection {

    /** Equatorial earth radius. */
    public static double EARTH_RADIUS = 6378137;

    /**
     * Circumference of the equator.
     */
    final double circumference = EARTH_RADIUS*2*Math.PI;


    /**
     * Converts from {@link LatLng} to Point coordinates.
     */
    public Point latLngToPoint(LatLng latlng) {

        //E = W*(0.5+lng/360)
        //N = W*(0.5+ln((1+sin(lat))/(1-sin(lat)))*0.5/-2pi)
        double siny = Math.sin(Math.toRadians(latlng.latitude));

        // Longitude maps linearly onto the circumference: 0 degrees gives x = circumference/2, 180
        // degrees gives x = circumference.
        double x = (0.5 + latlng.longitude / 360 ) * circumference;
        // The negative divisor makes y grow southward, so latitude 0 gives y = circumference/2 and
        // northern latitudes give smaller y; latitude of exactly 90 divides by zero.
        double y = (0.5 + 0.5 * Math.log((1+siny)/(1-siny)) / (-2 * Math.PI) ) * circumference;

        return new Point(x, y);
    }


    /**
     * Converts from Point coordinates to {@link LatLng}.
     *
     * @param point Point coordinates to be converted to LatLng.
     * @return LatLng object corresponding to the Point coordinates.
     */
    public LatLng pointToLatLng(Point point) {

        // Inverse of the x formula: x = circumference/2 returns longitude 0.
        double lng = (((point.x/circumference) - 0.5) * 360);


        // Inverse of the y formula; at y = circumference/2 the exponent is 0, atan(1) doubled is
        // 90 degrees, and the result is latitude 0.
        double halfColatitude = Math.atan(Math.exp(-2 * Math.PI * ((0.5 - ((point.y/circumference)))) ));
        double colatitude = halfColatitude * 2;

        double lat = 90 - Math.toDegrees(colatitude);

        return new LatLng(lat, lng);
    }

    /**
     * Distance between two points, derived from the chord between their
     * unit vectors on the sphere.
     */
    public double greatCircleDistance(LatLng from, LatLng to) {
        double lngA = from.longitude;
        double latA = from.latitude;
        double lngB = to.longitude;
        double latB = to.latitude;
        // Degrees-to-radians factor, pi/180.
        final double degreeTransform = 0.01745329251994329;
        lngA = lngA * degreeTransform;
        latA = latA * degreeTransform;
        lngB = lngB * degreeTransform;
        latB = latB * degreeTransform;
        double[] pointA = new double[3];
        double[] pointB = new double[3];
        pointA[0] = Math.cos(latA) * Math.cos(lngA);
        pointA[1] = Math.cos(latA) * Math.sin(lngA);
        pointA[2] = Math.sin(latA);
        pointB[0] = Math.cos(latB) * Math.cos(lngB);
        pointB[1] = Math.cos(latB) * Math.sin(lngB);
        pointB[2] = Math.sin(latB);
        // Straight-line distance between the two unit vectors; it ranges from 0 to 2.
        double chord = Math.sqrt((pointA[0] - pointB[0]) * (pointA[0] - pointB[0])
                + (pointA[1] - pointB[1]) * (pointA[1] - pointB[1])
                + (pointA[2] - pointB[2]) * (pointA[2] - pointB[2]));
        // asin(chord/2) is half the central angle; the arc is that angle times the radius.
        return Math.asin(chord / 2) * 2 * EARTH_RADIUS;
    }
}
