package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class IndoorBinderFactory {
    private IndoorBinderFactory() {
    }

    /** The local object when the binder lives in this process, else a proxy; null stays null. */
    public static IndoorBinder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
        return local instanceof IndoorBinder ? (IndoorBinder) local : new IndoorRemoteProxy(binder);
    }
}
