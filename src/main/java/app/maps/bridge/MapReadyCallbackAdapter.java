/*
 * Bridges the renderer's map-ready callback to a React map view: MapViewLifecycleDelegate
 * registers one adapter per map handle, and the callback hands the map to that view.
 */
package app.maps.bridge;

import app.reactmaps.MapViewImpl;

import app.maps.bridge.internal.CallbackAdapterBase;
import app.maps.bridge.internal.MapCallbackArg;

/**
 * Wraps the callback argument in a GoogleMapClient and passes it to onMapReady.
 */
public final class MapReadyCallbackAdapter extends CallbackAdapterBase {
    public final MapHandle mapHandle;

    public MapReadyCallbackAdapter(MapHandle mapHandle) {
        this.mapHandle = mapHandle;
    }

    @Override
    public final void dispatchEvent(MapCallbackArg mapCallbackArg) {
        // The cast below requires every handle passed in to be a MapViewImpl; any other MapHandle
        // throws ClassCastException.
        GoogleMapClient googleMapClient = new GoogleMapClient(mapCallbackArg);
        ((MapViewImpl) mapHandle).onMapReady(googleMapClient);
    }
}
