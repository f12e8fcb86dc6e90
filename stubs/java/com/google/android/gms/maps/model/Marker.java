// Stand-in for the Google Maps Android API (play-services-maps, not served here): a marker on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final Consumer<Marker> onRemove;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off its map. */
    public Marker(String id, MarkerOptions options, Consumer<Marker> onRemove) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
