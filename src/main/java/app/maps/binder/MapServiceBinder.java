package app.maps.binder;

import android.os.IInterface;

/**
 * A remote map service: the renderer's bitmap descriptor factory.
 */
public interface MapServiceBinder extends IInterface {
}
