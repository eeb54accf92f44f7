package app.maps.bridge;

import android.os.RemoteException;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.bridge.internal.MapViewDelegate;

/**
 * The created remote map view within its container; each map handle asks it for the map.
 */
public final class MapViewLifecycleDelegate {
    public final ViewGroup container;
    public final MapViewDelegate mapViewDelegate;

    public MapViewLifecycleDelegate(ViewGroup container, MapViewDelegate mapViewDelegate) {
        this.container = container;
        this.mapViewDelegate = mapViewDelegate;
    }

    public final void addMapHandle(MapHandle mapHandle) {
        try {
            mapViewDelegate.getMapAsync(new MapReadyCallbackAdapter(mapHandle));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
