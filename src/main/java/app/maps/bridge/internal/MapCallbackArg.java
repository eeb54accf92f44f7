package app.maps.bridge.internal;

import android.os.IBinder;

import app.maps.binder.RemoteProxy;

/**
 * Calls the renderer's map (IGoogleMapDelegate), as the map-ready callback delivers it.
 */
public class MapCallbackArg extends RemoteProxy {
    public MapCallbackArg(IBinder remote) {
        super(remote);
    }
}
