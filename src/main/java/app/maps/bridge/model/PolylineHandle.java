/*
 * Keeps the typed polyline binder; equality and hash follow the wrapped binder's identity through
 * RemoteObjectWrapper.
 */
package app.maps.bridge.model;

import app.maps.binder.PolylineBinder;

/**
 * Wraps a remote polyline.
 */
public final class PolylineHandle extends RemoteObjectWrapper {
    public final PolylineBinder binder;

    public PolylineHandle(PolylineBinder binder) {
        super(binder);
        this.binder = binder;
    }
}
