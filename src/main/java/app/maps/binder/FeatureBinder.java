package app.maps.binder;

import android.os.IInterface;

/**
 * A remote map feature (a marker or a polyline).
 */
public interface FeatureBinder extends IInterface {
}
