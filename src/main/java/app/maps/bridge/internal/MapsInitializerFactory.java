package app.maps.bridge.internal;

import android.content.Context;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Finds the maps renderer the way Play services ships it: its creator class, loaded through the
 * context's class loader.
 */
public final class MapsInitializerFactory {
    static final String CREATOR_CLASS = "com.google.android.gms.maps.internal.CreatorImpl";

    private MapsInitializerFactory() {
    }

    public static MapsInitializerDelegate create(Context context) throws GooglePlayServicesNotAvailableException {
        try {
            Class<?> creator = context.getClassLoader().loadClass(CREATOR_CLASS);
            return new MapsInitializerDelegate((IBinder) creator.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
