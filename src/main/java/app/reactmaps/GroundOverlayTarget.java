package app.reactmaps;

/**
 * What the ground-overlay-click listener reads: the map view.
 */
public final class GroundOverlayTarget {
    public final MapViewImpl mapView;

    public GroundOverlayTarget(MapViewImpl mapView) {
        this.mapView = mapView;
    }
}
