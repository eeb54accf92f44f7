package app.reactmaps;

import android.view.View;

/**
 * What the map-loaded callback reads: the map view and the event's target view.
 */
public final class MapLoadedTarget {
    public final MapViewImpl mapView;
    public final View view;

    public MapLoadedTarget(MapViewImpl mapView, View view) {
        this.mapView = mapView;
        this.view = view;
    }
}
