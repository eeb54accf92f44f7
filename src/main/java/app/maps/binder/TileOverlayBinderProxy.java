package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote tile overlay.
 */
public class TileOverlayBinderProxy extends RemoteProxy implements TileOverlayBinder {
    public TileOverlayBinderProxy(IBinder remote) {
        super(remote);
    }
}
