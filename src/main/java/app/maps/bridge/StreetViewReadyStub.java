package app.maps.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.maps.binder.BinderStub;

import app.maps.bridge.internal.StreetViewDelegate;

/**
 * Binder stub for the Street View ready callback. Code 1 carries the panorama delegate binder.
 */
public final class StreetViewReadyStub extends BinderStub implements IInterface {
    public final StreetViewReadyCallback readyCallback;

    public StreetViewReadyStub(StreetViewReadyCallback streetViewReadyCallback) {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
        this.readyCallback = streetViewReadyCallback;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IBinder readStrongBinder = data.readStrongBinder();
            StreetViewDelegate streetViewDelegate = null;
            if (readStrongBinder != null) {
                // In the same process, the binder yields the local delegate directly. Otherwise it
                // is wrapped in a proxy.
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
                if (queryLocalInterface instanceof StreetViewDelegate) {
                    streetViewDelegate = (StreetViewDelegate) queryLocalInterface;
                } else {
                    streetViewDelegate = new StreetViewDelegate(readStrongBinder);
                }
            }
            // A null binder leaves the delegate null, and it is passed on to the panorama
            // constructor as is.
            this.readyCallback.onStreetViewPanoramaReady(new StreetViewPanorama(streetViewDelegate));
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
