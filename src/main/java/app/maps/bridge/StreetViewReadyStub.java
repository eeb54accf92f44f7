/*
 * Receives the street view panorama ready transaction and hands a StreetViewPanorama to
 * readyCallback. Code 1 turns the binder in the parcel into a StreetViewDelegate and calls
 * onStreetViewPanoramaReady before writing a successful reply; other codes return false.
 */
package app.maps.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.maps.binder.BinderStub;

import app.maps.bridge.internal.StreetViewDelegate;

public final class StreetViewReadyStub extends BinderStub implements IInterface {
    public final StreetViewReadyCallback readyCallback;

    public StreetViewReadyStub(StreetViewReadyCallback streetViewReadyCallback) {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
        this.readyCallback = streetViewReadyCallback;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IBinder binder = data.readStrongBinder();
            StreetViewDelegate streetViewDelegate = null;
            // A null binder leaves the delegate null, and it is still passed to the
            // StreetViewPanorama constructor. queryLocalInterface returns the object itself for a
            // same-process binder; otherwise the binder is wrapped in a new delegate.
            if (binder != null) {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
                if (local instanceof StreetViewDelegate) {
                    streetViewDelegate = (StreetViewDelegate) local;
                } else {
                    streetViewDelegate = new StreetViewDelegate(binder);
                }
            }
            this.readyCallback.onStreetViewPanoramaReady(new StreetViewPanorama(streetViewDelegate));
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
