package app.maps.bridge;

import android.graphics.Point;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import app.maps.dynamic.IObjectWrapper;
import app.maps.dynamic.ObjectWrapper;
import app.maps.support.binder.ParcelHelper;
import app.maps.support.binder.RemoteProxy;

import app.maps.bridge.internal.GoogleMapDelegate;
import app.maps.bridge.model.MapRemoteException;
import app.maps.bridge.model.VisibleRegion;

/**
 * Thin client for the remote projection. It uses transaction 1 for screen to LatLng, 2 for LatLng
 * to screen and 3 for the visible region.
 */
public final class Projection {
    public final GoogleMapDelegate delegate;

    public Projection(GoogleMapDelegate googleMapDelegate) {
        this.delegate = googleMapDelegate;
    }

    public final LatLng fromScreenLocation(Point point) {
        try {
            RemoteProxy proxy = this.delegate;
            ObjectWrapper wrapper = new ObjectWrapper(point);
            Parcel data = proxy.obtainData();
            // The Point crosses the binder as a wrapped object, not as a parcelable.
            ParcelHelper.writeStrongInterface(data, wrapper);
            Parcel reply = proxy.transactAndReadException(1, data);
            LatLng latLng = ParcelHelper.createParcelable(reply, LatLng.CREATOR);
            // Read the result first. The reply parcel must not be touched after recycle.
            reply.recycle();
            return latLng;
        } catch (RemoteException e) {
            // RemoteException is checked, so it is rethrown wrapped in MapRemoteException.
            throw new MapRemoteException(e);
        }
    }

    public final VisibleRegion getVisibleRegion() {
        try {
            RemoteProxy proxy = this.delegate;
            Parcel reply = proxy.transactAndReadException(3, proxy.obtainData());
            VisibleRegion visibleRegion = ParcelHelper.createParcelable(reply, VisibleRegion.CREATOR);
            reply.recycle();
            return visibleRegion;
        } catch (RemoteException e) {
            throw new MapRemoteException(e);
        }
    }

    public final Point toScreenLocation(LatLng latLng) {
        try {
            RemoteProxy proxy = this.delegate;
            Parcel data = proxy.obtainData();
            ParcelHelper.writeParcelable(data, latLng);
            Parcel reply = proxy.transactAndReadException(2, data);
            IObjectWrapper wrapper = ObjectWrapper.asInterface(reply.readStrongBinder());
            reply.recycle();
            // The wrapped object is cast to Point, so the remote side must return one.
            return (Point) ObjectWrapper.unwrap(wrapper);
        } catch (RemoteException e) {
            throw new MapRemoteException(e);
        }
    }
}
