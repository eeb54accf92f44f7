package app.reactmaps;

import app.maps.bridge.GoogleMapClient;

/**
 * What the camera-idle listener reads: the map and the view that owns it.
 */
public final class MapViewHolder {
    public final GoogleMapClient map;
    public final MapViewImpl owner;

    public MapViewHolder(GoogleMapClient map, MapViewImpl owner) {
        this.map = map;
        this.owner = owner;
    }
}
