/*
 * Handles the maps service's map-loaded callback over Binder. On transaction 1 it marks the
 * target's map view as loaded, pushes an empty onMapLoaded event to the target's view and then
 * refreshes the map view.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableNativeMap;

import app.maps.binder.BinderStub;
import app.reactmaps.MapLoadedTarget;
import app.reactmaps.MapViewImpl;

public final class MapLoadedCallbackStub extends BinderStub implements IInterface {
    public final MapLoadedTarget target;

    public MapLoadedCallbackStub(MapLoadedTarget mapLoadedTarget) {
        super("com.google.android.gms.maps.internal.IOnMapLoadedCallback");
        this.target = mapLoadedTarget;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        MapViewImpl mapView = this.target.mapView;
        // Set before the event and refreshView, so both run with the map already marked loaded.
        mapView.isMapLoaded = Boolean.TRUE;
        mapView.manager.pushEvent(mapView.context, this.target.view, "onMapLoaded", new WritableNativeMap());
        this.target.mapView.refreshView();
        reply.writeNoException();
        return true;
    }
}
