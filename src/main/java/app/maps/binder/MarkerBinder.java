package app.maps.binder;

import android.os.IInterface;

/**
 * A remote marker.
 */
public interface MarkerBinder extends IInterface {
}
