package app.maps.binder;

import android.os.IInterface;

/**
 * A remote circle.
 */
public interface CircleBinder extends IInterface {
}
