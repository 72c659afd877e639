// Stand-in for Mapbox's OnMapReadyCallback (map renderer).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
