/*
 * Immutable pair of double coordinates, with equality that compares x and y exactly and a readable
 * string form.
 */
package com.tencent.map.carpreview.anima.geometry;

public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof Point)){
            return false;
        }
        Point point = (Point)obj;
        // Uses == on doubles, so 0.0 equals -0.0 and a point holding NaN never equals any point,
        // itself included.
        return this.x == point.x && this.y == point.y;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
