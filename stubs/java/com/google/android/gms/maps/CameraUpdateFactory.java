package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' camera factory. */
public class CameraUpdateFactory {
    /**
     * Needs no Maps initialisation, whereas the real factory throws until the Maps SDK is
     * initialised.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
