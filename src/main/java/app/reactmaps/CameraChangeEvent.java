/*
 * Carries a camera change to React: dispatch turns the bounds into a center plus latitude and
 * longitude spans and emits them as topChange for the view's tag.
 */
package app.reactmaps;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The visible region after a camera move; continuous while the camera still moves.
 */
public class CameraChangeEvent extends Event<CameraChangeEvent> {
    public final LatLngBounds bounds;
    public final boolean continuous;

    public CameraChangeEvent(int viewTag, LatLngBounds bounds, boolean continuous) {
        super(viewTag);
        this.bounds = bounds;
        this.continuous = continuous;
    }

    @Override
    public String getEventName() {
        return "topChange";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Spans are northeast minus southwest: bounds from latitude 10 to 12 give latitudeDelta 2
        // around a center latitude of 11.
        LatLng center = bounds.getCenter();
        WritableMap region = new WritableNativeMap();
        region.putDouble("latitude", center.latitude);
        region.putDouble("longitude", center.longitude);
        region.putDouble("latitudeDelta", bounds.northeast.latitude - bounds.southwest.latitude);
        region.putDouble("longitudeDelta", bounds.northeast.longitude - bounds.southwest.longitude);
        WritableMap event = new WritableNativeMap();
        event.putBoolean("continuous", continuous);
        event.putMap("region", region);
        // receiveEvent keys the event by the view tag from the constructor and the name from
        // getEventName, so JavaScript receives it as that view's change event.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}
