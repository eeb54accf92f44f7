package app.maps.bridge;

import app.reactmaps.MapViewImpl;

import app.maps.bridge.internal.CallbackAdapterBase;
import app.maps.bridge.internal.MapCallbackArg;

/**
 * Wraps the callback argument in a GoogleMapClient and passes it to onMapReady.
 */
public final class FirstMapCallbackAdapter extends CallbackAdapterBase {
    public final MapHandle mapHandle;

    public FirstMapCallbackAdapter(MapHandle mapHandle) {
        this.mapHandle = mapHandle;
    }

    @Override
    public final void dispatchEvent(MapCallbackArg mapCallbackArg) {
        MapHandle mapHandle = this.mapHandle;
        GoogleMapClient googleMapClient = new GoogleMapClient(mapCallbackArg);
        ((MapViewImpl) mapHandle).onMapReady(googleMapClient);
    }
}
