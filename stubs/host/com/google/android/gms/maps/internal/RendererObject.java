// Part of the stand-in for the maps renderer of Google Play services (a host): the base of the
// renderer's remote objects. Each call's interface token is checked, then the object answers it.
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class RendererObject extends Binder {
    protected RendererObject(String descriptor) {
        attachInterface(null, descriptor);
    }

    /** Writes the call's result after the reply's exception header; false for an unknown code. */
    protected abstract boolean call(int code, Parcel data, Parcel reply) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        reply.writeNoException();
        if (call(code, data, reply)) {
            return true;
        }
        reply.setDataSize(0);
        return super.onTransact(code, data, reply, flags);
    }

    static <T extends Parcelable> T read(Parcel data, Parcelable.Creator<T> creator) {
        return data.readInt() == 0 ? null : creator.createFromParcel(data);
    }

    static void write(Parcel reply, Parcelable value) {
        reply.writeInt(1);
        value.writeToParcel(reply, 0);
    }

    interface Arguments {
        void write(Parcel data);
    }

    /** Calls a listener that the map registered; returns its reply after the exception header. */
    static Parcel callListener(IBinder listener, int code, Arguments arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(listener.getInterfaceDescriptor());
        arguments.write(data);
        boolean handled = listener.transact(code, data, reply, 0);
        data.recycle();
        if (!handled) {
            throw new RemoteException("transaction " + code + " not handled");
        }
        reply.readException();
        return reply;
    }

    /** An object that the client only holds, such as the UI settings or a Street View panorama. */
    static final class Plain extends RendererObject {
        Plain(String descriptor) {
            super(descriptor);
        }

        @Override
        protected boolean call(int code, Parcel data, Parcel reply) {
            return false;
        }
    }
}
