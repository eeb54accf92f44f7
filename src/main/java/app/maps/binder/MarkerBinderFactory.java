package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class MarkerBinderFactory {
    private MarkerBinderFactory() {
    }

    /** The local object when the binder lives in this process, else a proxy; null stays null. */
    public static MarkerBinder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return local instanceof MarkerBinder ? (MarkerBinder) local : new MarkerBinderProxy(binder);
    }
}
