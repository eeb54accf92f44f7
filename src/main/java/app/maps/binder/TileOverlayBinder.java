package app.maps.binder;

import android.os.IInterface;

/**
 * A remote tile overlay.
 */
public interface TileOverlayBinder extends IInterface {
}
