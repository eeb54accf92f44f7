/*
 * Builds camera updates on the renderer: the proxy sends a position and a zoom and wraps the
 * object wrapper that comes back.
 */
package app.maps.bridge.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import app.maps.binder.ParcelHelper;
import app.maps.binder.RemoteProxy;
import app.maps.bridge.ObjectHolder;
import app.maps.dynamic.ObjectWrapper;

/**
 * Calls the renderer's camera update factory (ICameraUpdateFactoryDelegate): transaction 9 makes
 * an update to a position and zoom.
 */
public class RendererInfo extends RemoteProxy {
    public RendererInfo(IBinder remote) {
        super(remote);
    }

    public final ObjectHolder newLatLngZoom(LatLng latLng, float zoom) throws RemoteException {
        Parcel data = obtainParcel();
        // The position goes behind a presence flag, then the zoom as a float, in the order
        // transaction 9 reads them.
        ParcelHelper.writeParcelable(data, latLng);
        data.writeFloat(zoom);
        Parcel reply = transactAndRead(9, data);
        // The binder becomes an IObjectWrapper, the local one if it is in this process and
        // otherwise a binder-only wrapper; a null binder gives ObjectHolder a null wrapper.
        ObjectHolder update = new ObjectHolder(ObjectWrapper.asInterface(reply.readStrongBinder()));
        reply.recycle();
        return update;
    }
}
