/*
 * Wraps a remote IBinder as a PolygonBinder by handing it to RemoteProxy.
 */
package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote polygon.
 */
public class IPolygon extends RemoteProxy implements PolygonBinder {
    public IPolygon(IBinder remote) {
        super(remote);
    }
}
