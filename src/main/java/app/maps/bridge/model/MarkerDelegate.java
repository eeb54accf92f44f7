/*
 * Operates a remote marker by casting its binder to RemoteProxy and sending calls with no
 * arguments; checked remote failures are rethrown as RuntimeRemoteException, so callers need not
 * catch them.
 */
package app.maps.bridge.model;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.binder.MarkerBinder;
import app.maps.binder.ParcelHelper;
import app.maps.binder.RemoteProxy;

/**
 * Wraps a remote marker: transaction 4 reads its position, 11 shows its info window.
 */
public final class MarkerDelegate extends RemoteObjectWrapper {
    public final MarkerBinder binder;

    public MarkerDelegate(MarkerBinder binder) {
        super(binder);
        this.binder = binder;
    }

    public final LatLng getPosition() {
        try {
            RemoteProxy proxy = (RemoteProxy) binder;
            Parcel reply = proxy.transactAndRead(4, proxy.obtainParcel());
            // The position arrives behind a presence flag, so a reply whose flag is 0 reads as
            // null rather than as a LatLng.
            LatLng position = ParcelHelper.createParcelable(reply, LatLng.CREATOR);
            reply.recycle();
            return position;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void showInfoWindow() {
        try {
            RemoteProxy proxy = (RemoteProxy) binder;
            // transact discards the reply after checking its exception header, since showing the
            // info window returns nothing.
            proxy.transact(11, proxy.obtainParcel());
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
