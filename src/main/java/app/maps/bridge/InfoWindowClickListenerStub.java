/*
 * Turns info-window click callbacks from the maps service into React callout-press events. On
 * transaction 1 it wraps the clicked marker and sends up to three events, each built from the
 * marker's position: onCalloutPress to the target's view, onCalloutPress to the marker view from
 * getMarkerView, and onPress to that marker's callout view when one exists.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableMap;

import app.maps.binder.BinderStub;
import app.maps.binder.MarkerBinder;
import app.maps.binder.MarkerBinderFactory;
import app.maps.bridge.model.MarkerDelegate;
import app.reactmaps.CalloutTarget;
import app.reactmaps.CalloutView;
import app.reactmaps.MapViewImpl;
import app.reactmaps.MarkerWrapper;

public final class InfoWindowClickListenerStub extends BinderStub implements IInterface {
    public final CalloutTarget target;

    public InfoWindowClickListenerStub(CalloutTarget calloutTarget) {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
        this.target = calloutTarget;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Only transaction 1 is handled; other codes return false with the parcel unread.
        if (code != 1) {
            return false;
        }
        MarkerBinder binder = MarkerBinderFactory.asInterface(parcel.readStrongBinder());
        MarkerDelegate marker = new MarkerDelegate(binder);
        MapViewImpl mapView = this.target.mapView;
        WritableMap event = mapView.makeClickEventData(marker.getPosition());
        event.putString("action", "callout-press");
        mapView.manager.pushEvent(mapView.context, this.target.view, "onCalloutPress", event);
        // Each push gets its own freshly built event map, and the marker position is read again
        // for each one.
        WritableMap markerEvent = mapView.makeClickEventData(marker.getPosition());
        markerEvent.putString("action", "callout-press");
        MarkerWrapper markerView = mapView.getMarkerView(marker);
        mapView.manager.pushEvent(mapView.context, markerView, "onCalloutPress", markerEvent);
        WritableMap calloutEvent = mapView.makeClickEventData(marker.getPosition());
        calloutEvent.putString("action", "callout-press");
        CalloutView calloutView = markerView.getCalloutView();
        // A marker without a callout view skips only this third event; the first two have already
        // been sent.
        if (calloutView != null) {
            mapView.manager.pushEvent(mapView.context, calloutView, "onPress", calloutEvent);
        }
        reply.writeNoException();
        return true;
    }
}
