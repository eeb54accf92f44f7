package app.maps.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a remote object: each call starts a parcel with the object's interface token and reads the
 * reply's exception header before the caller reads its result.
 */
public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private String descriptor;

    public RemoteProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainParcel() throws RemoteException {
        if (descriptor == null) {
            descriptor = remote.getInterfaceDescriptor();
        }
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and returns the reply, positioned after its exception header. */
    public final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Sends a call that has no result. */
    public final void transact(int code, Parcel data) throws RemoteException {
        transactAndRead(code, data).recycle();
    }
}
