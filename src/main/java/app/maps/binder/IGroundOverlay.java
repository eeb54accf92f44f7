package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote ground overlay.
 */
public class IGroundOverlay extends RemoteProxy implements GroundOverlayBinder {
    public IGroundOverlay(IBinder remote) {
        super(remote);
    }
}
