package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class PolygonBinderFactory {
    private PolygonBinderFactory() {
    }

    /** The local object when the binder lives in this process, else a proxy; null stays null. */
    public static PolygonBinder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate");
        return local instanceof PolygonBinder ? (PolygonBinder) local : new IPolygon(binder);
    }
}
