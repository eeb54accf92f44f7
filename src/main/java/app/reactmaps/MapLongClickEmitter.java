package app.reactmaps;

import android.view.View;

/**
 * What the long-press listener reads: the owning map view and the event's target view.
 */
public final class MapLongClickEmitter {
    public final MapViewImpl owner;
    public final View view;

    public MapLongClickEmitter(MapViewImpl owner, View view) {
        this.owner = owner;
        this.view = view;
    }
}
