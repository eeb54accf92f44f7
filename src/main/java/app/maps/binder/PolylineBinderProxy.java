/*
 * PolylineBinderFactory returns this proxy when the polyline binder is in another process.
 */
package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote polyline.
 */
public class PolylineBinderProxy extends RemoteProxy implements PolylineBinder {
    public PolylineBinderProxy(IBinder remote) {
        super(remote);
    }
}
