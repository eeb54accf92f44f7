package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class PolylineBinderFactory {
    private PolylineBinderFactory() {
    }

    /** The local object when the binder lives in this process, else a proxy; null stays null. */
    public static PolylineBinder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        return local instanceof PolylineBinder ? (PolylineBinder) local : new PolylineBinderProxy(binder);
    }
}
