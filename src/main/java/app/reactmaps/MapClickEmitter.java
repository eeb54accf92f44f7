package app.reactmaps;

import android.view.View;

/**
 * What the map-click listener reads: the owning map view and the event's target view.
 */
public final class MapClickEmitter {
    public final MapViewImpl owner;
    public final View view;

    public MapClickEmitter(MapViewImpl owner, View view) {
        this.owner = owner;
        this.view = view;
    }
}
