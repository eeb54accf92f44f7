/*
 * Relays marker drag callbacks from the maps service to React. Transaction codes 1, 2 and 3 mean
 * drag start, drag and drag end. Each branch wraps the marker binder from the parcel and sends a
 * map-level event (onMarkerDragStart, onMarkerDrag or onMarkerDragEnd) to the map view itself. It
 * then sends a marker-level event (onDragStart, onDrag or onDragEnd) to the marker view from
 * getMarkerView. Both events carry click data built from the marker's current position.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableMap;

import app.maps.binder.BinderStub;
import app.maps.binder.MarkerBinder;
import app.maps.binder.MarkerBinderFactory;
import app.maps.bridge.model.MarkerDelegate;
import app.reactmaps.MapViewImpl;
import app.reactmaps.MarkerWrapper;

public final class MarkerDragListenerStub extends BinderStub implements IInterface {
    /**
     * Held as a MarkerOwner but cast to MapViewImpl in every branch, so any other implementation
     * fails with ClassCastException at the first drag callback.
     */
    public final MarkerOwner mapViewImpl;

    public MarkerDragListenerStub(MarkerOwner markerOwner) {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
        this.mapViewImpl = markerOwner;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code == 1) {
            MarkerBinder binder = MarkerBinderFactory.asInterface(parcel.readStrongBinder());
            MarkerDelegate marker = new MarkerDelegate(binder);
            MapViewImpl mapView = (MapViewImpl) this.mapViewImpl;
            WritableMap event = mapView.makeClickEventData(marker.getPosition());
            // Within each branch the map-level event is always pushed before the marker-level one.
            mapView.manager.pushEvent(mapView.context, mapView, "onMarkerDragStart", event);
            MarkerWrapper markerView = mapView.getMarkerView(marker);
            // A second map is built rather than reusing the first, and the marker position is
            // queried again.
            WritableMap markerEvent = mapView.makeClickEventData(marker.getPosition());
            mapView.manager.pushEvent(mapView.context, markerView, "onDragStart", markerEvent);
            reply.writeNoException();
            return true;
        } else if (code == 2) {
            MarkerBinder binder = MarkerBinderFactory.asInterface(parcel.readStrongBinder());
            MarkerDelegate marker = new MarkerDelegate(binder);
            MapViewImpl mapView = (MapViewImpl) this.mapViewImpl;
            WritableMap event = mapView.makeClickEventData(marker.getPosition());
            mapView.manager.pushEvent(mapView.context, mapView, "onMarkerDrag", event);
            MarkerWrapper markerView = mapView.getMarkerView(marker);
            WritableMap markerEvent = mapView.makeClickEventData(marker.getPosition());
            mapView.manager.pushEvent(mapView.context, markerView, "onDrag", markerEvent);
            reply.writeNoException();
            return true;
        } else if (code != 3) {
            return false;
        } else {
            MarkerBinder binder = MarkerBinderFactory.asInterface(parcel.readStrongBinder());
            MarkerDelegate marker = new MarkerDelegate(binder);
            MapViewImpl mapView = (MapViewImpl) this.mapViewImpl;
            WritableMap event = mapView.makeClickEventData(marker.getPosition());
            mapView.manager.pushEvent(mapView.context, mapView, "onMarkerDragEnd", event);
            MarkerWrapper markerView = mapView.getMarkerView(marker);
            WritableMap markerEvent = mapView.makeClickEventData(marker.getPosition());
            mapView.manager.pushEvent(mapView.context, markerView, "onDragEnd", markerEvent);
            reply.writeNoException();
            return true;
        }
    }
}
