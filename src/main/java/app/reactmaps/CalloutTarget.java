package app.reactmaps;

import android.view.View;

/**
 * What the info-window-click listener reads: the map view and the event's target view.
 */
public final class CalloutTarget {
    public final MapViewImpl mapView;
    public final View view;

    public CalloutTarget(MapViewImpl mapView, View view) {
        this.mapView = mapView;
        this.view = view;
    }
}
