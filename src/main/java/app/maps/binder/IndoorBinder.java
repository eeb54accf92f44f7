package app.maps.binder;

import android.os.IInterface;

/**
 * A remote indoor building.
 */
public interface IndoorBinder extends IInterface {
}
