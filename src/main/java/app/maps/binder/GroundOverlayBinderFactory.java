package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class GroundOverlayBinderFactory {
    private GroundOverlayBinderFactory() {
    }

    /** The local object when the binder lives in this process, else a proxy; null stays null. */
    public static GroundOverlayBinder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
        return local instanceof GroundOverlayBinder ? (GroundOverlayBinder) local : new IGroundOverlay(binder);
    }
}
