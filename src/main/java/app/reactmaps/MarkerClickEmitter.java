package app.reactmaps;

/**
 * What the marker-click listener reads: the owning map view and the map view whose settings apply.
 */
public final class MarkerClickEmitter {
    public final MapViewImpl owner;
    public final MapViewImpl view;

    public MarkerClickEmitter(MapViewImpl owner, MapViewImpl view) {
        this.owner = owner;
        this.view = view;
    }
}
