/*
 * A bare proxy with no calls of its own; callers use RemoteProxy's parcel methods directly.
 */
package app.maps.bridge.internal;

import android.os.IBinder;

import app.maps.binder.RemoteProxy;

/**
 * Calls the renderer's projection (IProjectionDelegate).
 */
public class GoogleMapDelegate extends RemoteProxy {
    public GoogleMapDelegate(IBinder remote) {
        super(remote);
    }
}
