// Stand-in for the Google Maps Android API (play-services-maps, not served here): map state and a plain view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps markers, camera, map type, UI flags and listeners. The view is a solid colour per map type
 * with each marker a dot in its hue; a tap hits the open info window, else the top marker within
 * DOT_HIT pixels, else the map.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private static final int[] COLORS = {0xFFDDDDDD, 0xFFF2EFE9, 0xFF2E4A2E, 0xFFD8E8C8, 0xFF3A4A5A};
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private static final int DEFAULT_WIDTH = 320, DEFAULT_HEIGHT = 480, DOT = 8, DOT_HIT = 24, PAD = 8;

    private final Map<Marker, BitmapDescriptor> markers = new LinkedHashMap<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, idlePending;
    private int nextId;
    private Marker infoWindowMarker;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap() {
        paint.setTextSize(28);
    }

    /** A new view for this map; each onCreateView of the fragment gets one. */
    View createView(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                GoogleMap.this.draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP) tap(e.getX(), e.getY());
                return true;
            }
        };
        return view;
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Only records the flag; the real GoogleMap throws SecurityException when location permission
     * is not granted and then draws the user's position, while this stub does neither.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) throw new IllegalArgumentException("a marker needs a position");
        Marker marker = new Marker("m" + nextId++, options, this::removeMarker);
        markers.put(marker, options.getIcon());
        invalidate();
        return marker;
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) infoWindowMarker = null;
        invalidate();
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    /** Applies the update at once, then tells the camera-idle listener from the main looper. */
    public void animateCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        invalidate();
        if (idlePending) return;
        idlePending = true;
        handler.post(() -> {
            idlePending = false;
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public Projection getProjection() {
        boolean laidOut = view != null && view.getWidth() > 0 && view.getHeight() > 0;
        return new Projection(target, zoom, laidOut ? view.getWidth() : DEFAULT_WIDTH,
                laidOut ? view.getHeight() : DEFAULT_HEIGHT);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    private void invalidate() {
        if (view != null) view.invalidate();
    }

    private RectF infoWindow(Projection p, Marker m) {
        Point s = p.toScreenLocation(m.getPosition());
        float w = paint.measureText(m.getTitle()) + 2 * PAD, h = paint.getTextSize() + 2 * PAD;
        return new RectF(s.x - w / 2, s.y - DOT - h, s.x + w / 2, s.y - DOT);
    }

    private void draw(Canvas canvas) {
        canvas.drawColor(COLORS[mapType >= 0 && mapType < COLORS.length ? mapType : MAP_TYPE_NORMAL]);
        Projection p = getProjection();
        for (Map.Entry<Marker, BitmapDescriptor> e : markers.entrySet()) {
            Point s = p.toScreenLocation(e.getKey().getPosition());
            paint.setColor(Color.BLACK);
            canvas.drawCircle(s.x, s.y, DOT + 2, paint);
            // Each marker is drawn as a plain dot coloured only by its descriptor's hue, not the
            // icon image the real map draws; a null icon gives hue 0, pure red.
            paint.setColor(Color.HSVToColor(new float[]{e.getValue() == null ? 0 : e.getValue().hue, 1, 1}));
            canvas.drawCircle(s.x, s.y, DOT, paint);
        }
        if (infoWindowMarker != null) {
            RectF r = infoWindow(p, infoWindowMarker);
            paint.setColor(Color.WHITE);
            canvas.drawRect(r, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(infoWindowMarker.getTitle(), r.left + PAD, r.bottom - PAD, paint);
        }
    }

    /** As a real map: an unhandled marker tap opens its info window (if titled) and centres on it. */
    private void tap(float x, float y) {
        Projection p = getProjection();
        if (infoWindowMarker != null && infoWindow(p, infoWindowMarker).contains(x, y)) {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            return;
        }
        List<Marker> list = new ArrayList<>(markers.keySet());
        for (int i = list.size() - 1; i >= 0; i--) {
            Marker m = list.get(i);
            Point s = p.toScreenLocation(m.getPosition());
            if (Math.hypot(s.x - x, s.y - y) <= DOT_HIT) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    if (m.getTitle() != null && markers.containsKey(m)) infoWindowMarker = m;
                    animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                }
                return;
            }
        }
        infoWindowMarker = null;
        invalidate();
        if (mapClickListener != null) mapClickListener.onMapClick(p.fromScreenLocation(new Point((int) x, (int) y)));
    }
}
