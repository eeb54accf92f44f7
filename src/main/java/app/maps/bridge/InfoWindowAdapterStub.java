/*
 * Serves info-window requests from the maps service over Binder by delegating to an
 * InfoWindowAdapter. Code 1 asks for the whole window and code 2 for its contents, each for the
 * marker whose binder arrives in the parcel. The returned View goes back wrapped in an
 * ObjectWrapper.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import app.maps.dynamic.ObjectWrapper;
import app.maps.binder.BinderStub;
import app.maps.binder.MarkerBinderFactory;
import app.maps.binder.ParcelHelper;
import app.maps.bridge.model.MarkerDelegate;

public final class InfoWindowAdapterStub extends BinderStub implements IInterface {
    public final InfoWindowAdapter adapter;

    public InfoWindowAdapterStub(InfoWindowAdapter infoWindowAdapter) {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
        this.adapter = infoWindowAdapter;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        ObjectWrapper objectWrapper;
        if (code == 1) {
            objectWrapper = new ObjectWrapper(this.adapter.getInfoWindow(new MarkerDelegate(MarkerBinderFactory.asInterface(parcel.readStrongBinder()))));
        } else if (code != 2) {
            return false;
        } else {
            objectWrapper = new ObjectWrapper(this.adapter.getInfoContents(new MarkerDelegate(MarkerBinderFactory.asInterface(parcel.readStrongBinder()))));
        }
        // The no-exception header must precede the wrapped View, because the caller reads the
        // exception status before the result.
        reply.writeNoException();
        ParcelHelper.writeInterface(reply, objectWrapper);
        return true;
    }
}
