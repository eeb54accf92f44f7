/*
 * Asks the remote map view for its map; the map comes back later through the callback, not in the
 * reply.
 */
package app.maps.bridge.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.binder.ParcelHelper;
import app.maps.binder.RemoteProxy;

/**
 * Calls the renderer's map view (IMapViewDelegate): transaction 9 asks for the map.
 */
public class MapViewDelegate extends RemoteProxy {
    public MapViewDelegate(IBinder remote) {
        super(remote);
    }

    public final void getMapAsync(CallbackAdapterBase callback) throws RemoteException {
        Parcel data = obtainParcel();
        // The callback travels as its binder; transact recycles the parcels, and a remote failure
        // surfaces as RemoteException.
        ParcelHelper.writeInterface(data, callback);
        transact(9, data);
    }
}
