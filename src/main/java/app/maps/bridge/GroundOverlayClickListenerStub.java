/*
 * Receives ground-overlay click callbacks from the maps service over Binder and turns them into
 * React press events. For transaction 1 it wraps the incoming overlay binder and asks that overlay
 * for its position through a second remote call. It then builds click data from that position and
 * pushes an onPress event to the React view registered for the overlay in the map view's
 * overlayMap.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.maps.model.LatLng;

import app.maps.binder.BinderStub;
import app.maps.binder.GroundOverlayBinder;
import app.maps.binder.GroundOverlayBinderFactory;
import app.maps.binder.IGroundOverlay;
import app.maps.binder.ParcelHelper;
import app.maps.binder.RemoteProxy;
import app.maps.bridge.model.GroundOverlayDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import app.reactmaps.GroundOverlayTarget;
import app.reactmaps.MapViewImpl;

public final class GroundOverlayClickListenerStub extends BinderStub implements IInterface {
    /**
     * Supplies the map view whose manager, context and overlay map every dispatch uses.
     */
    public final GroundOverlayTarget target;

    public GroundOverlayClickListenerStub(GroundOverlayTarget groundOverlayTarget) {
        super("com.google.android.gms.maps.internal.IOnGroundOverlayClickListener");
        this.target = groundOverlayTarget;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Only transaction 1 is handled; any other code returns false without reading the parcel.
        if (code != 1) {
            return false;
        }
        GroundOverlayBinder binder = GroundOverlayBinderFactory.asInterface(parcel.readStrongBinder());
        GroundOverlayDelegate overlay = new GroundOverlayDelegate(binder);
        MapViewImpl mapView = this.target.mapView;
        LatLng position;
        try {
            // transaction 4 returns the overlay's position
            RemoteProxy proxy = (IGroundOverlay) overlay.binder;
            // The result parcel is recycled only on success. A RemoteException is rethrown
            // unchecked as RuntimeRemoteException.
            Parcel result = proxy.transactAndRead(4, proxy.obtainParcel());
            position = ParcelHelper.createParcelable(result, LatLng.CREATOR);
            result.recycle();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        WritableMap event = mapView.makeClickEventData(position);
        event.putString("action", "overlay-press");
        mapView.manager.pushEvent(mapView.context, mapView.overlayMap.get(overlay), "onPress", event);
        // The no-exception header is written only after the event is pushed, and the reply carries
        // nothing else.
        reply.writeNoException();
        return true;
    }
}
