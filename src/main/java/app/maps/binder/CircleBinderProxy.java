/*
 * Wraps a remote IBinder as a CircleBinder; its only code passes the binder to RemoteProxy.
 */
package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote circle.
 */
public class CircleBinderProxy extends RemoteProxy implements CircleBinder {
    public CircleBinderProxy(IBinder remote) {
        super(remote);
    }
}
