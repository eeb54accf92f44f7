package app.maps.bridge.internal;

import android.os.IBinder;

import app.maps.binder.RemoteProxy;

/**
 * Calls the renderer's Street View panorama (IStreetViewPanoramaDelegate).
 */
public class StreetViewDelegate extends RemoteProxy {
    public StreetViewDelegate(IBinder remote) {
        super(remote);
    }
}
