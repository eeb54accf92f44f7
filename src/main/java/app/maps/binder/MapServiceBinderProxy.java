package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote map service: the renderer's bitmap descriptor factory.
 */
public class MapServiceBinderProxy extends RemoteProxy implements MapServiceBinder {
    public MapServiceBinderProxy(IBinder remote) {
        super(remote);
    }
}
