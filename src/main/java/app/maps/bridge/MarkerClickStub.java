/*
 * Turns marker tap transactions into two React Native events and an int reply. Code 1 wraps the
 * marker binder from the parcel in a MarkerDelegate, finds the matching MarkerWrapper through the
 * owner, pushes "onMarkerPress" to the map view and "onPress" to the marker, then replies with
 * whether the click was consumed; other codes return false.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableMap;

import app.reactmaps.MapViewImpl;
import app.reactmaps.MarkerClickEmitter;
import app.reactmaps.MarkerWrapper;
import app.maps.binder.BinderStub;
import app.maps.binder.MarkerBinderFactory;

import app.maps.bridge.model.MarkerDelegate;

public final class MarkerClickStub extends BinderStub implements IInterface {
    public final MarkerClickEmitter markerClickEmitter;

    public MarkerClickStub(MarkerClickEmitter markerClickEmitter) {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
        this.markerClickEmitter = markerClickEmitter;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            MarkerDelegate markerDelegate = new MarkerDelegate(MarkerBinderFactory.asInterface(data.readStrongBinder()));
            MarkerWrapper marker = markerClickEmitter.owner.getMarkerView(markerDelegate);
            // Position comes from the delegate, a remote read, and is fetched again for the second
            // event.
            WritableMap mapEvent = markerClickEmitter.owner.makeClickEventData(markerDelegate.getPosition());
            mapEvent.putString("action", "marker-press");
            mapEvent.putString("id", marker.getIdentifier());
            MapViewImpl owner = markerClickEmitter.owner;
            owner.manager.pushEvent(owner.context, markerClickEmitter.view, "onMarkerPress", mapEvent);
            // A second map with the same position, action and id is built for the marker event
            // rather than reusing mapEvent.
            WritableMap markerEvent = markerClickEmitter.owner.makeClickEventData(markerDelegate.getPosition());
            markerEvent.putString("action", "marker-press");
            markerEvent.putString("id", marker.getIdentifier());
            owner.manager.pushEvent(owner.context, marker, "onPress", markerEvent);
            // Consume the click when the map should not move to the marker
            int consumed = 0;
            if (!markerClickEmitter.view.moveOnMarkerPress) {
                markerDelegate.showInfoWindow();
                consumed = 1;
            }
            // The exception header must precede the int so the reader finds the result after it; 0
            // is sent when moveOnMarkerPress is true.
            reply.writeNoException();
            reply.writeInt(consumed);
            return true;
        }
        return false;
    }
}
