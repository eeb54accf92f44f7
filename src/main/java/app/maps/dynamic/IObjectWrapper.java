package app.maps.dynamic;

import android.os.IInterface;

/**
 * An object handed across a binder call as a binder.
 */
public interface IObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
}
