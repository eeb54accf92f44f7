/*
 * Turns a remote point-of-interest click into an onPoiClick event for the React map view.
 * Transaction 1 reads the PointOfInterest and pushes an event map with its position, place id and
 * name; any other code returns false.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.facebook.react.bridge.WritableMap;

import com.google.android.gms.maps.model.PointOfInterest;

import app.reactmaps.MapViewImpl;
import app.maps.binder.BinderStub;
import app.maps.binder.ParcelHelper;

import java.util.Objects;

public final class PoiClickStub extends BinderStub implements IInterface {
    public final FeatureHandle listener;

    public PoiClickStub(FeatureHandle listener) {
        super("com.google.android.gms.maps.internal.IOnPoiClickListener");
        this.listener = listener;
    }

    @Override
    public final boolean dispatchTransaction(int transaction, Parcel data, Parcel reply, int flags) {
        if (transaction != 1) {
            return false;
        }
        PointOfInterest poi = ParcelHelper.createParcelable(data, PointOfInterest.CREATOR);
        FeatureHandle featureGroup = this.listener;
        // A null listener throws NullPointerException here, before the cast.
        Objects.requireNonNull(featureGroup);
        // The listener must actually be a MapViewImpl; any other FeatureHandle would throw
        // ClassCastException.
        MapViewImpl mapViewImpl = (MapViewImpl) featureGroup;
        // The base event map is built from the clicked position, then the place id and name are
        // added under fixed keys.
        WritableMap writableMap = mapViewImpl.makeClickEventData(poi.latLng);
        writableMap.putString("placeId", poi.placeId);
        writableMap.putString("name", poi.name);
        mapViewImpl.manager.pushEvent(mapViewImpl.context, mapViewImpl, "onPoiClick", writableMap);
        reply.writeNoException();
        return true;
    }
}
