/*
 * Receives the remote camera-move-started callback and records the reported reason on the holder's
 * map view; only transaction 1 is handled.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import app.reactmaps.CameraMoveStartedHolder;
import app.maps.binder.BinderStub;

public final class CameraMoveStartedStub extends BinderStub implements IInterface {
    public final CameraMoveStartedHolder listener;

    public CameraMoveStartedStub(CameraMoveStartedHolder listener) {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
        this.listener = listener;
    }

    @Override
    public final boolean dispatchTransaction(int transaction, Parcel data, Parcel reply, int flags) {
        if (transaction != 1) {
            return false;
        }
        // The reason is only stored on the view, not dispatched as an event, so later readers of
        // cameraMoveReason see the value from the latest move start.
        int reason = data.readInt();
        listener.view.cameraMoveReason = reason;
        reply.writeNoException();
        return true;
    }
}
