package app.maps.bridge.internal;

import android.os.IBinder;

import app.maps.binder.RemoteProxy;

/**
 * Calls the renderer's UI settings (IUiSettingsDelegate).
 */
public class UiStateDelegate extends RemoteProxy {
    public UiStateDelegate(IBinder remote) {
        super(remote);
    }
}
