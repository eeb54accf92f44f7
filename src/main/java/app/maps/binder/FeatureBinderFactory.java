package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class FeatureBinderFactory {
    private FeatureBinderFactory() {
    }

    /** The local object when the binder lives in this process, else a proxy; null stays null. */
    public static FeatureBinder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return local instanceof FeatureBinder ? (FeatureBinder) local : new FeatureBinderProxy(binder);
    }
}
