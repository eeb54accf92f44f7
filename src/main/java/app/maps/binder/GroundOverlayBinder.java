package app.maps.binder;

import android.os.IInterface;

/**
 * A remote ground overlay.
 */
public interface GroundOverlayBinder extends IInterface {
}
