package app.maps.binder;

import android.os.IInterface;

/**
 * A remote polygon.
 */
public interface PolygonBinder extends IInterface {
}
