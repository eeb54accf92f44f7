package app.reactmaps;

/**
 * What the camera-move-started listener reads: the map view.
 */
public final class CameraMoveStartedHolder {
    public final MapViewImpl view;

    public CameraMoveStartedHolder(MapViewImpl view) {
        this.view = view;
    }
}
