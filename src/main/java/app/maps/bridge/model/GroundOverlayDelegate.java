/*
 * Keeps the typed ground overlay binder for calls; two delegates over one binder compare equal
 * through RemoteObjectWrapper.
 */
package app.maps.bridge.model;

import app.maps.binder.GroundOverlayBinder;

/**
 * Wraps a remote ground overlay.
 */
public final class GroundOverlayDelegate extends RemoteObjectWrapper {
    public final GroundOverlayBinder binder;

    public GroundOverlayDelegate(GroundOverlayBinder binder) {
        super(binder);
        this.binder = binder;
    }
}
