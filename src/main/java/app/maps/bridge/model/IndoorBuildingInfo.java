/*
 * Reads an indoor building's state from the renderer. Each getter casts the binder to RemoteProxy,
 * sends one call with no arguments, reads the reply and recycles it. Remote failures become the
 * unchecked RuntimeRemoteException, so callers need no checked handling.
 */
package app.maps.bridge.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.binder.IndoorBinder;
import app.maps.binder.RemoteProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a remote indoor building: transaction 1 reads the active level index, 3 the levels.
 */
public final class IndoorBuildingInfo extends RemoteObjectWrapper {
    public final IndoorBinder delegate;

    public IndoorBuildingInfo(IndoorBinder delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public final int getActiveLevelIndex() {
        try {
            // The cast requires a proxy; a building binder that is a local object rather than a
            // RemoteProxy throws ClassCastException.
            RemoteProxy proxy = (RemoteProxy) delegate;
            Parcel reply = proxy.transactAndRead(1, proxy.obtainParcel());
            int index = reply.readInt();
            reply.recycle();
            return index;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final List<IndoorLevelInfo> getLevels() {
        try {
            RemoteProxy proxy = (RemoteProxy) delegate;
            Parcel reply = proxy.transactAndRead(3, proxy.obtainParcel());
            // The binders are copied into a list before the reply is recycled, since the reply
            // cannot be read afterward.
            List<IBinder> binders = reply.createBinderArrayList();
            reply.recycle();
            List<IndoorLevelInfo> levels = new ArrayList<>();
            // Each level binder gets its own proxy in reply order; an empty binder list yields an
            // empty level list.
            for (IBinder binder : binders) {
                levels.add(new IndoorLevelInfo(binder));
            }
            return levels;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
