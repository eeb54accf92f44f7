/*
 * MarkerBinderFactory returns this proxy when the marker binder lives in another process.
 */
package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote marker.
 */
public class MarkerBinderProxy extends RemoteProxy implements MarkerBinder {
    public MarkerBinderProxy(IBinder remote) {
        super(remote);
    }
}
