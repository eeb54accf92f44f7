package app.maps.dynamic;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.maps.binder.BinderStub;

/**
 * Wraps a local object so that it can travel as a binder within this process.
 */
public final class ObjectWrapper extends BinderStub implements IObjectWrapper {
    private final Object value;

    public ObjectWrapper(Object value) {
        super(DESCRIPTOR);
        this.value = value;
    }

    @Override
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    public static IObjectWrapper asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IObjectWrapper ? (IObjectWrapper) local : () -> binder;
    }

    /** The wrapped object; only a wrapper made in this process can be opened. */
    public static Object unwrap(IObjectWrapper wrapper) {
        if (wrapper instanceof ObjectWrapper) {
            return ((ObjectWrapper) wrapper).value;
        }
        throw new IllegalArgumentException("The object wrapper was not made in this process");
    }
}
