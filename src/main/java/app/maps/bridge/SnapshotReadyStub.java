/*
 * Receives a map snapshot from the remote side and forwards the bitmap to the callback. Code 1
 * carries the bitmap as a parcelable, code 2 as a wrapped object unwrapped locally, and any other
 * code returns false.
 */
package app.maps.bridge;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.Parcel;

import app.maps.dynamic.ObjectWrapper;
import app.maps.binder.BinderStub;
import app.maps.binder.ParcelHelper;

public final class SnapshotReadyStub extends BinderStub implements IInterface {
    public final BitmapCallback callback;

    public SnapshotReadyStub(BitmapCallback callback) {
        super("com.google.android.gms.maps.internal.ISnapshotReadyCallback");
        this.callback = callback;
    }

    @Override
    public final boolean dispatchTransaction(int transaction, Parcel data, Parcel reply, int flags) {
        Bitmap bitmap;
        if (transaction == 1) {
            // On code 1 the bitmap is deserialized directly from the parcel.
            bitmap = ParcelHelper.createParcelable(data, Bitmap.CREATOR);
        } else {
            if (transaction != 2) {
                return false;
            }
            // On code 2 the binder is turned back into an object wrapper and unwrapped, and the
            // result is cast to Bitmap.
            bitmap = (Bitmap) ObjectWrapper.unwrap(ObjectWrapper.asInterface(data.readStrongBinder()));
        }
        // Both codes deliver to the same callback before the no-exception reply is written.
        callback.onBitmapReady(bitmap);
        reply.writeNoException();
        return true;
    }
}
