package com.tencent.map.carpreview.anima;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.map.carpreview.anima.geometry.Point;
import com.tencent.map.carpreview.anima.projection.MercatorProjection;
import com.tencent.map.carpreview.utils.CarPreviewUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

/**
 * Moves a marker along a path at an even speed over the given duration, one step a frame on the
 * main looper. Each leg is walked in a straight line on the Mercator plane; with rotate set the marker
 * turns to the heading of the leg it is on.
 */
public class MarkerTranslateAnimator {

    /**
     * This gives about 60 frames a second. The fraction is recomputed from elapsed time on each
     * frame, so late frames do not slow the animation down.
     */
    private static final long FRAME_MS = 16;

    private final Marker marker;
    private final long durationMs;
    private final LatLng[] path;
    private final boolean rotate;
    private final MercatorProjection projection = new MercatorProjection();

    public MarkerTranslateAnimator(Marker marker, long durationMs, LatLng[] path, boolean rotate) {
        this.marker = marker;
        this.durationMs = durationMs;
        this.path = path;
        this.rotate = rotate;
    }

    /**
     * A null or one-point path leaves the marker where it is. The animation stops once the marker
     * is removed.
     */
    public void startAnimation() {
        if (path == null || path.length < 2) {
            return;
        }
        // ends[i] is the length walked on reaching path[i].
        final double[] ends = new double[path.length];
        for (int i = 1; i < path.length; i++) {
            ends[i] = ends[i - 1] + projection.greatCircleDistance(path[i - 1], path[i]);
        }
        final long start = SystemClock.uptimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (marker.isRemoved()) {
                    return;
                }
                // Capped at 1, so the last frame lands exactly on the final point and no further
                // frame is posted.
                double fraction = Math.min(1, (SystemClock.uptimeMillis() - start) / (double) durationMs);
                moveTo(ends, fraction * ends[ends.length - 1]);
                if (fraction < 1) {
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        });
    }

    private void moveTo(double[] ends, double walked) {
        // Finds the first leg whose end reaches walked. The loop stops at the last leg, so a value
        // just past the total still uses it. With ends [0, 100, 300] and walked 150, leg is 2 and
        // t is 0.25.
        int leg = 1;
        while (leg < ends.length - 1 && ends[leg] < walked) {
            leg++;
        }
        double length = ends[leg] - ends[leg - 1];
        // A zero-length leg, from a repeated point, would divide by zero, so the marker jumps to
        // that leg's end.
        double t = length == 0 ? 1 : (walked - ends[leg - 1]) / length;
        Point from = projection.latLngToPoint(path[leg - 1]);
        Point to = projection.latLngToPoint(path[leg]);
        marker.setPosition(projection.pointToLatLng(
                new Point(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t)));
        if (rotate) {
            // The heading comes from the leg's end points, so the icon turns in one step at each
            // corner rather than smoothly.
            marker.setRotation(CarPreviewUtils.getDirection(path[leg - 1], path[leg]));
        }
    }
}
