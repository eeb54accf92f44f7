/*
 * Makes the renderer's top-level objects. Each method sends one call to the creator, reads one
 * binder from the reply and wraps it in the matching proxy. When the renderer sends no binder, the
 * method returns null.
 */
package app.maps.bridge.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import app.maps.binder.MapServiceBinder;
import app.maps.binder.MapServiceBinderProxy;
import app.maps.binder.ParcelHelper;
import app.maps.binder.RemoteProxy;
import app.maps.dynamic.IObjectWrapper;

/**
 * Calls the renderer's creator (ICreator): 3 makes a map view, 4 the camera update factory, 5 the
 * bitmap descriptor factory.
 */
public class MapsInitializerDelegate extends RemoteProxy {
    public MapsInitializerDelegate(IBinder remote) {
        super(remote);
    }

    /**
     * Writes the context wrapper's binder, then the options behind a presence flag; the order must
     * match what transaction 3 reads.
     */
    public final MapViewDelegate createMapView(IObjectWrapper context, GoogleMapOptions options) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeInterface(data, context);
        ParcelHelper.writeParcelable(data, options);
        IBinder view = readBinder(3, data);
        return view == null ? null : new MapViewDelegate(view);
    }

    /**
     * RendererInfo is the proxy for the camera update factory that transaction 4 returns.
     */
    public final RendererInfo getRendererInfo() throws RemoteException {
        IBinder factory = readBinder(4, obtainParcel());
        return factory == null ? null : new RendererInfo(factory);
    }

    /**
     * Transaction 5 returns the bitmap descriptor factory, wrapped as a MapServiceBinderProxy.
     */
    public final MapServiceBinder getServiceHolder() throws RemoteException {
        IBinder factory = readBinder(5, obtainParcel());
        return factory == null ? null : new MapServiceBinderProxy(factory);
    }

    /**
     * transactAndRead has already recycled data and checked the exception header; this reads the
     * one binder and recycles the reply, which callers must not touch again.
     */
    private IBinder readBinder(int code, Parcel data) throws RemoteException {
        Parcel reply = transactAndRead(code, data);
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }
}
