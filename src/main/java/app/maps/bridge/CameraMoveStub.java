/*
 * Handles the remote camera-move callback. On transaction 1 it reads the client's current visible
 * bounds and posts a camera change event for the holder's view. Any other code returns false,
 * reporting the transaction as unhandled.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLngBounds;

import app.reactmaps.CameraChangeEvent;
import app.reactmaps.CameraMoveHolder;
import app.reactmaps.MapViewImpl;
import app.maps.binder.BinderStub;

public final class CameraMoveStub extends BinderStub implements IInterface {
    public final CameraMoveHolder listener;

    public CameraMoveStub(CameraMoveHolder cameraMoveHolder) {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
        this.listener = cameraMoveHolder;
    }

    @Override
    public final boolean dispatchTransaction(int transaction, Parcel data, Parcel reply, int flags) {
        if (transaction != 1) {
            return false;
        }
        // The bounds come from a synchronous projection round trip made inside the callback, so
        // the event carries the visible region as of this move.
        LatLngBounds latLngBounds = listener.client.getProjection().getVisibleRegion().latLngBounds;
        MapViewImpl mapView = listener.view;
        // Any stored pending move is dropped before the event goes out.
        mapView.pendingMove = null;
        mapView.eventDispatcher.dispatchEvent(new CameraChangeEvent(mapView.getId(), latLngBounds, true));
        reply.writeNoException();
        return true;
    }
}
