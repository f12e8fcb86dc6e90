// Stand-in for the Google Maps Android API (play-services-maps, not served here): Web Mercator screen math.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** The camera seen through a width x height pixel view: the world is 256 * 2^zoom pixels square. */
public final class Projection {
    private static final double MAX_LAT = 85.05112877980659;
    private final double world, cx, cy;
    private final int width, height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.world = 256 * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
        this.cx = x(target.longitude);
        this.cy = y(target.latitude);
    }

    private double x(double lng) {
        return (lng + 180) / 360 * world;
    }

    private double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    private double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    private double lng(double x) {
        return x / world * 360 - 180;
    }

    public LatLng fromScreenLocation(Point p) {
        double y = Math.max(0, Math.min(world, cy - height / 2.0 + p.y));
        return new LatLng(lat(y), lng(cx - width / 2.0 + p.x));
    }

    /** Uses the copy of the world nearest the centre, so points across the antimeridian land on screen. */
    public Point toScreenLocation(LatLng l) {
        double dx = x(l.longitude) - cx;
        dx -= world * Math.round(dx / world);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + y(l.latitude) - cy));
    }

    public VisibleRegion getVisibleRegion() {
        double top = Math.max(0, cy - height / 2.0), bottom = Math.min(world, cy + height / 2.0);
        double west = -180, east = Math.nextDown(180.0);
        if (width < world) {
            west = lng(cx - width / 2.0);
            east = lng(cx + width / 2.0);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(lat(bottom), west), new LatLng(lat(top), east)));
    }
}
