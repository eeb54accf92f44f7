/*
 * Handles the long-press listener transaction the way taps are handled, but tags the event with
 * action "long-press" and sends it as "onLongPress"; codes other than 1 return false.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.maps.model.LatLng;

import app.reactmaps.MapLongClickEmitter;
import app.reactmaps.MapViewImpl;
import app.maps.binder.BinderStub;
import app.maps.binder.ParcelHelper;

public final class MapLongClickStub extends BinderStub implements IInterface {
    public final MapLongClickEmitter longClickEmitter;

    public MapLongClickStub(MapLongClickEmitter longClickEmitter) {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
        this.longClickEmitter = longClickEmitter;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code == 1) {
            // The pressed position is the only payload, decoded as a LatLng parcelable through
            // LatLng.CREATOR.
            LatLng latLng = ParcelHelper.createParcelable(parcel, LatLng.CREATOR);
            WritableMap event = longClickEmitter.owner.makeClickEventData(latLng);
            event.putString("action", "long-press");
            MapViewImpl owner = longClickEmitter.owner;
            owner.manager.pushEvent(owner.context, longClickEmitter.view, "onLongPress", event);
            // Only the no-exception header is written; no result value follows it, unlike the
            // marker click reply.
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
