// Stand-in for Mapbox's Marker (map renderer): what MapboxMap.addMarker hands back; nothing is drawn.
package com.mapbox.mapboxsdk.annotations;

public class Marker {
}
