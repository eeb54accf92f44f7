package app.reactmaps;

/**
 * What the polygon-click listener reads: the map view.
 */
public final class PolygonTarget {
    public final MapViewImpl mapView;

    public PolygonTarget(MapViewImpl mapView) {
        this.mapView = mapView;
    }
}
