/*
 * Receives the renderer's map-ready call as an incoming binder transaction and hands subclasses
 * the delivered map as a MapCallbackArg.
 */
package app.maps.bridge.internal;

import android.os.Parcel;

import app.maps.binder.BinderStub;

/**
 * The map-ready callback: code 1 delivers the map's binder, which becomes a MapCallbackArg.
 */
public abstract class CallbackAdapterBase extends BinderStub {
    protected CallbackAdapterBase() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    public abstract void dispatchEvent(MapCallbackArg mapCallbackArg);

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Any other code returns false, so the transaction is left unhandled.
        if (code != 1) {
            return false;
        }
        dispatchEvent(new MapCallbackArg(data.readStrongBinder()));
        // Writing no exception marks the reply as a success for the caller's readException.
        reply.writeNoException();
        return true;
    }
}
