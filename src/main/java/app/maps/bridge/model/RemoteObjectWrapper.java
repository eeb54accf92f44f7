package app.maps.bridge.model;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of the wrappers of remote map objects: two wrappers are equal when they wrap the same
 * remote object, so a fresh wrapper finds what an earlier one was stored under.
 */
public abstract class RemoteObjectWrapper {
    private final IInterface remote;

    protected RemoteObjectWrapper(IInterface remote) {
        this.remote = remote;
    }

    private IBinder binder() {
        return remote == null ? null : remote.asBinder();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RemoteObjectWrapper && binder() != null && binder() == ((RemoteObjectWrapper) other).binder();
    }

    @Override
    public int hashCode() {
        return binder() == null ? 0 : binder().hashCode();
    }
}
