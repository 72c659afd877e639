// Stand-in for Mapbox's MapboxMap (map renderer): keeps the click listener and my-location state; draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapboxMap {

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    private final Context context;
    private OnMapClickListener onMapClickListener;
    private boolean myLocationEnabled;

    MapboxMap(Context context) {
        this.context = context;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The device's last network fix while my-location is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap on the map at point: the user's part, called by a run or a test. */
    public void click(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        return new Marker();
    }

    public void selectMarker(Marker marker) {
    }

    public void clear() {
    }
}
