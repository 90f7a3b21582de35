package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' map: renders nothing, keeps the markers and the camera it is given. */
public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public CameraUpdate camera;

    /**
     * Returns nothing and only records the options in markers, whereas the Maps SDK returns the
     * added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
