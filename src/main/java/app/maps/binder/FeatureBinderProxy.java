package app.maps.binder;

import android.os.IBinder;

/**
 * Calls a remote map feature (a marker or a polyline).
 */
public class FeatureBinderProxy extends RemoteProxy implements FeatureBinder {
    public FeatureBinderProxy(IBinder remote) {
        super(remote);
    }
}
