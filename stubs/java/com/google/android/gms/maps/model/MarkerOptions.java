package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' marker description: no map is drawn, so only its position is kept. */
public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Drops the title, and snippet below drops its text too, whereas the Maps SDK keeps both for
     * getTitle and getSnippet.
     */
    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
