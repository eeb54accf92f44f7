/*
 * Wraps a GoogleMapDelegate proxy and converts between screen points and geographic coordinates
 * through synchronous remote calls. Each method obtains a request parcel from the proxy, sends one
 * transaction code (1 for fromScreenLocation, 2 for toScreenLocation, 3 for getVisibleRegion),
 * decodes the reply, recycles it and rethrows any RemoteException wrapped as
 * RuntimeRemoteException.
 */
package app.maps.bridge;

import android.graphics.Point;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import app.maps.dynamic.IObjectWrapper;
import app.maps.dynamic.ObjectWrapper;
import app.maps.binder.ParcelHelper;
import app.maps.binder.RemoteProxy;

import app.maps.bridge.internal.GoogleMapDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    public final GoogleMapDelegate delegate;

    public Projection(GoogleMapDelegate googleMapDelegate) {
        this.delegate = googleMapDelegate;
    }

    public final LatLng fromScreenLocation(Point point) {
        try {
            RemoteProxy proxy = this.delegate;
            // The Point crosses the binder as an ObjectWrapper interface rather than as flattened
            // parcel data.
            ObjectWrapper wrapper = new ObjectWrapper(point);
            Parcel data = proxy.obtainParcel();
            ParcelHelper.writeInterface(data, wrapper);
            Parcel reply = proxy.transactAndRead(1, data);
            LatLng latLng = ParcelHelper.createParcelable(reply, LatLng.CREATOR);
            reply.recycle();
            return latLng;
        } catch (RemoteException e) {
            // RemoteException is checked, so it is rethrown wrapped in RuntimeRemoteException.
            throw new RuntimeRemoteException(e);
        }
    }

    public final VisibleRegion getVisibleRegion() {
        try {
            RemoteProxy proxy = this.delegate;
            Parcel reply = proxy.transactAndRead(3, proxy.obtainParcel());
            // The request carries nothing beyond the obtained parcel; the whole VisibleRegion is
            // decoded from the reply with its CREATOR.
            VisibleRegion visibleRegion = ParcelHelper.createParcelable(reply, VisibleRegion.CREATOR);
            reply.recycle();
            return visibleRegion;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final Point toScreenLocation(LatLng latLng) {
        try {
            RemoteProxy proxy = this.delegate;
            Parcel data = proxy.obtainParcel();
            ParcelHelper.writeParcelable(data, latLng);
            Parcel reply = proxy.transactAndRead(2, data);
            // The wrapper binder is read before the reply is recycled, and unwrapping afterwards
            // works on that object, not the parcel; the cast assumes the remote side wrapped a
            // Point.
            IObjectWrapper wrapper = ObjectWrapper.asInterface(reply.readStrongBinder());
            reply.recycle();
            return (Point) ObjectWrapper.unwrap(wrapper);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
