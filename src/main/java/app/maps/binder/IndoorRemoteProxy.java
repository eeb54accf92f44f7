package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote indoor building.
 */
public class IndoorRemoteProxy extends RemoteProxy implements IndoorBinder {
    public IndoorRemoteProxy(IBinder remote) {
        super(remote);
    }
}
