/*
 * Handles remote polyline clicks. Transaction 1 wraps the received binder as a FeatureWrapper,
 * fetches the polyline's points through code 4 on that binder, and pushes an onPress event tagged
 * polyline-press at the first point. The event is addressed to the id that featureIds maps the
 * wrapper to.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.maps.model.LatLng;

import app.maps.bridge.model.FeatureWrapper;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.reactmaps.MapHolder;
import app.reactmaps.MapViewImpl;
import app.maps.binder.BinderStub;
import app.maps.binder.FeatureBinderFactory;
import app.maps.binder.FeatureBinderProxy;
import app.maps.binder.RemoteProxy;

import java.util.List;

public final class PolylineClickStub extends BinderStub implements IInterface {
    public final MapHolder holder;

    public PolylineClickStub(MapHolder holder) {
        super("com.google.android.gms.maps.internal.IOnPolylineClickListener");
        this.holder = holder;
    }

    @Override
    public final boolean dispatchTransaction(int transaction, Parcel data, Parcel reply, int flags) {
        if (transaction != 1) {
            return false;
        }
        // A fresh wrapper is created for each click around the binder sent by the remote side.
        FeatureWrapper polyline = new FeatureWrapper(FeatureBinderFactory.asInterface(data.readStrongBinder()));
        MapViewImpl mapView = holder.view;
        List<LatLng> list;
        try {
            // The cast requires the feature to be a FeatureBinderProxy; a delegate implemented in
            // this process would throw ClassCastException here.
            RemoteProxy binder = (FeatureBinderProxy) polyline.feature;
            Parcel obtainParcel = binder.obtainParcel();
            // Code 4 takes no arguments and replies with the polyline's points as a typed list.
            Parcel transactAndRead = binder.transactAndRead(4, obtainParcel);
            list = transactAndRead.createTypedArrayList(LatLng.CREATOR);
            transactAndRead.recycle();
            // Only the first point is used as the event position; an empty point list would make
            // get(0) throw.
            WritableMap eventData = mapView.makeClickEventData(list.get(0));
            eventData.putString("action", "polyline-press");
            // The target comes from featureIds, looked up with the new wrapper.
            mapView.manager.pushEvent(mapView.context, mapView.featureIds.get(polyline), "onPress", eventData);
            reply.writeNoException();
            return true;
        } catch (RemoteException e) {
            // A failed points query is rethrown unchecked, and no event is pushed.
            throw new RuntimeRemoteException(e);
        }
    }
}
