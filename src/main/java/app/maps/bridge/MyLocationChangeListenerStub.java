/*
 * Converts user-location updates from the maps service into React onUserLocationChange events. On
 * transaction 1 it unwraps the Location carried as an object wrapper in the parcel. It copies the
 * Location's fields into a nested map and pushes that map, under the key coordinate, to the
 * target's view.
 */
package app.maps.bridge;

import android.location.Location;
import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import app.maps.dynamic.IObjectWrapper;
import app.maps.dynamic.ObjectWrapper;
import app.maps.binder.BinderStub;
import app.reactmaps.MapViewImpl;
import app.reactmaps.UserLocationTarget;

public final class MyLocationChangeListenerStub extends BinderStub implements IInterface {
    public final UserLocationTarget target;

    public MyLocationChangeListenerStub(UserLocationTarget userLocationTarget) {
        super("com.google.android.gms.maps.internal.IOnMyLocationChangeListener");
        this.target = userLocationTarget;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        IObjectWrapper wrapper = ObjectWrapper.asInterface(parcel.readStrongBinder());
        // The unwrapped object is cast to Location, so any other wrapped type throws
        // ClassCastException here.
        Location location = (Location) ObjectWrapper.unwrap(wrapper);
        WritableMap event = new WritableNativeMap();
        WritableMap coordinate = new WritableNativeMap();
        coordinate.putDouble("latitude", location.getLatitude());
        coordinate.putDouble("longitude", location.getLongitude());
        coordinate.putDouble("altitude", location.getAltitude());
        // getTime returns milliseconds since the epoch as a long; putDouble stores it as a double,
        // which is exact for any value below 2^53.
        coordinate.putDouble("timestamp", location.getTime());
        coordinate.putDouble("accuracy", location.getAccuracy());
        coordinate.putDouble("speed", location.getSpeed());
        coordinate.putDouble("heading", location.getBearing());
        // isFromMockProvider stays a boolean, unlike the numeric fields, which are all widened to
        // double.
        coordinate.putBoolean("isFromMockProvider", location.isFromMockProvider());
        event.putMap("coordinate", coordinate);
        MapViewImpl mapView = this.target.mapView;
        mapView.manager.pushEvent(mapView.context, this.target.view, "onUserLocationChange", event);
        reply.writeNoException();
        return true;
    }
}
