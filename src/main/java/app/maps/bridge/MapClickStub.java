/*
 * Receives map tap callbacks over binder and forwards them to JavaScript as "onPress" events. Code
 * 1 reads the tapped LatLng, builds the event data through the emitter's owning MapViewImpl, tags
 * it with action "press" and pushes it; other codes return false.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.maps.model.LatLng;

import app.reactmaps.MapClickEmitter;
import app.reactmaps.MapViewImpl;
import app.maps.binder.BinderStub;
import app.maps.binder.ParcelHelper;

public final class MapClickStub extends BinderStub implements IInterface {
    public final MapClickEmitter clickEmitter;

    public MapClickStub(MapClickEmitter clickEmitter) {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
        this.clickEmitter = clickEmitter;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code == 1) {
            LatLng latLng = ParcelHelper.createParcelable(parcel, LatLng.CREATOR);
            WritableMap event = clickEmitter.owner.makeClickEventData(latLng);
            event.putString("action", "press");
            MapViewImpl owner = clickEmitter.owner;
            // The event targets clickEmitter.view, while the manager and context come from the
            // owner.
            owner.manager.pushEvent(owner.context, clickEmitter.view, "onPress", event);
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
