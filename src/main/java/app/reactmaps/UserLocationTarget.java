package app.reactmaps;

import android.view.View;

/**
 * What the location listener reads: the map view and the event's target view.
 */
public final class UserLocationTarget {
    public final MapViewImpl mapView;
    public final View view;

    public UserLocationTarget(MapViewImpl mapView, View view) {
        this.mapView = mapView;
        this.view = view;
    }
}
