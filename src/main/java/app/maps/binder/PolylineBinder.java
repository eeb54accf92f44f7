package app.maps.binder;

import android.os.IInterface;

/**
 * A remote polyline.
 */
public interface PolylineBinder extends IInterface {
}
