package app.maps.bridge.model;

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

    @Override
    public boolean equals(Object other) {
        return other instanceof RemoteObjectWrapper && remote != null
                && remote.asBinder() == ((RemoteObjectWrapper) other).remote.asBinder();
    }

    @Override
    public int hashCode() {
        return remote == null ? 0 : remote.asBinder().hashCode();
    }
}
