package app.reactmaps;

import app.maps.bridge.GoogleMapClient;

/**
 * What the camera-move listener reads: the map and its view.
 */
public final class CameraMoveHolder {
    public final GoogleMapClient client;
    public final MapViewImpl view;

    public CameraMoveHolder(GoogleMapClient client, MapViewImpl view) {
        this.client = client;
        this.view = view;
    }
}
