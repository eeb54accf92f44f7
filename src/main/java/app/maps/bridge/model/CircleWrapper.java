/*
 * Keeps the typed circle binder; equality and hashing come from RemoteObjectWrapper's binder
 * identity.
 */
package app.maps.bridge.model;

import app.maps.binder.CircleBinder;

/**
 * Wraps a remote circle.
 */
public final class CircleWrapper extends RemoteObjectWrapper {
    public final CircleBinder circle;

    public CircleWrapper(CircleBinder circle) {
        super(circle);
        this.circle = circle;
    }
}
