// Stand-in for Mapbox's Marker (map renderer): what MapboxMap keeps of an added marker.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    private final String title;
    private final String snippet;
    private final LatLng position;

    public Marker(MarkerOptions markerOptions) {
        title = markerOptions.title;
        snippet = markerOptions.snippet;
        position = markerOptions.position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }
}
