/*
 * Keeps the typed tile overlay binder; a handle over a null binder equals nothing, not even
 * itself.
 */
package app.maps.bridge.model;

import app.maps.binder.TileOverlayBinder;

/**
 * Wraps a remote tile overlay.
 */
public final class TileOverlayHandle extends RemoteObjectWrapper {
    public final TileOverlayBinder binder;

    public TileOverlayHandle(TileOverlayBinder binder) {
        super(binder);
        this.binder = binder;
    }
}
