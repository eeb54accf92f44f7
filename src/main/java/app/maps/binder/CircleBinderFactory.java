package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class CircleBinderFactory {
    private CircleBinderFactory() {
    }

    /** The local object when the binder lives in this process, else a proxy; null stays null. */
    public static CircleBinder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        return local instanceof CircleBinder ? (CircleBinder) local : new CircleBinderProxy(binder);
    }
}
