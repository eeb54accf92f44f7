package app.reactmaps;

/**
 * What the polyline-click listener reads: the map view.
 */
public final class MapHolder {
    public final MapViewImpl view;

    public MapHolder(MapViewImpl view) {
        this.view = view;
    }
}
