/*
 * Performs one-time, process-wide maps setup under the class lock. It fetches renderer info and a
 * service holder from the initializer delegate, stores them in ParcelReader statics, and returns 0
 * on success or the Play services error code.
 */
package app.maps.bridge;

import android.content.Context;
import android.os.RemoteException;

import app.maps.bridge.internal.MapsInitializerDelegate;
import app.maps.bridge.internal.MapsInitializerFactory;
import app.maps.bridge.internal.RendererInfo;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.util.ParcelReader;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import app.maps.binder.MapServiceBinder;

import java.util.Objects;

public abstract class MapsInitializer {
    /**
     * Becomes true only after both values are stored, so a failed attempt leaves it false and the
     * next call retries.
     */
    public static boolean initialized;

    public static synchronized int initialize(Context context) {
        MapsInitializerDelegate initializerDelegate;
        MapServiceBinder service;
        ParcelReader.checkNotNull(context, "Context is null");
        // After one success, every later call returns 0 without touching the delegate.
        if (initialized) {
            return 0;
        }
        try {
            initializerDelegate = MapsInitializerFactory.create(context);
            try {
                RendererInfo rendererInfo = initializerDelegate.getRendererInfo();
                Objects.requireNonNull(rendererInfo, "null reference");
                // The renderer is overwritten on each attempt that reaches this line.
                ParcelReader.renderer = rendererInfo;
                service = initializerDelegate.getServiceHolder();
                // An already stored service is kept; only the first one obtained is saved.
                if (ParcelReader.service == null) {
                    Objects.requireNonNull(service, "null reference");
                    ParcelReader.service = service;
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            // The error code is returned with initialized still false; a RemoteException instead
            // propagates unchecked, also leaving the flag unset.
            return e.errorCode;
        }
        initialized = true;
        return 0;
    }
}
