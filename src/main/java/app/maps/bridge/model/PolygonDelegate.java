/*
 * Keeps the typed polygon binder; wrappers over the same binder are equal and hash alike.
 */
package app.maps.bridge.model;

import app.maps.binder.PolygonBinder;

/**
 * Wraps a remote polygon.
 */
public final class PolygonDelegate extends RemoteObjectWrapper {
    public final PolygonBinder binder;

    public PolygonDelegate(PolygonBinder binder) {
        super(binder);
        this.binder = binder;
    }
}
