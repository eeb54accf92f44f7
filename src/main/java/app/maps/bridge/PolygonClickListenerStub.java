/*
 * Turns polygon click callbacks from the maps service into React press events. On transaction 1 it
 * wraps the polygon binder and fetches the polygon's points with a second remote call. It then
 * builds click data at the first point and pushes onPress, tagged polygon-press, to the view
 * registered for that polygon in polygonMap.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.maps.model.LatLng;

import app.maps.binder.BinderStub;
import app.maps.binder.IPolygon;
import app.maps.binder.PolygonBinder;
import app.maps.binder.PolygonBinderFactory;
import app.maps.binder.RemoteProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import app.maps.bridge.model.PolygonDelegate;
import app.reactmaps.MapViewImpl;
import app.reactmaps.PolygonTarget;

import java.util.List;

public final class PolygonClickListenerStub extends BinderStub implements IInterface {
    public final PolygonTarget target;

    public PolygonClickListenerStub(PolygonTarget polygonTarget) {
        super("com.google.android.gms.maps.internal.IOnPolygonClickListener");
        this.target = polygonTarget;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Other transaction codes return false and leave the parcel unread.
        if (code != 1) {
            return false;
        }
        PolygonBinder binder = PolygonBinderFactory.asInterface(parcel.readStrongBinder());
        PolygonDelegate polygon = new PolygonDelegate(binder);
        MapViewImpl mapView = this.target.mapView;
        List<LatLng> points;
        try {
            // transaction 4 returns the polygon's points
            RemoteProxy proxy = (IPolygon) polygon.binder;
            Parcel result = proxy.transactAndRead(4, proxy.obtainParcel());
            // createTypedArrayList reads a length-prefixed list of LatLng values from the reply
            // parcel.
            points = result.createTypedArrayList(LatLng.CREATOR);
            result.recycle();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // An empty point list would throw here, before any event is sent.
        WritableMap event = mapView.makeClickEventData(points.get(0));
        event.putString("action", "polygon-press");
        mapView.manager.pushEvent(mapView.context, mapView.polygonMap.get(polygon), "onPress", event);
        reply.writeNoException();
        return true;
    }
}
