/*
 * Reads a level's names from the renderer through a RemoteProxy it builds from the raw binder;
 * both getters share readString and differ only in transaction code.
 */
package app.maps.bridge.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.binder.RemoteProxy;

/**
 * Wraps a remote indoor level: transaction 1 reads its name, 2 its short name.
 */
public final class IndoorLevelInfo {
    private final RemoteProxy proxy;

    public IndoorLevelInfo(IBinder binder) {
        this.proxy = new RemoteProxy(binder);
    }

    public final String getName() {
        return readString(1);
    }

    public final String getShortName() {
        return readString(2);
    }

    /**
     * Sends a call with no arguments, reads one string and recycles the reply; a RemoteException
     * is rethrown as the unchecked RuntimeRemoteException.
     */
    private String readString(int code) {
        try {
            Parcel reply = proxy.transactAndRead(code, proxy.obtainParcel());
            String value = reply.readString();
            reply.recycle();
            return value;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
