/*
 * Registers the map view under the name NativeMapView, builds each view with default map options
 * and this manager, and forwards events to JS through RCTEventEmitter.
 */
package app.reactmaps;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Creates the map views and sends their events to the JS side.
 */
public class MapViewManager extends ViewManager<MapViewImpl> {
    @Override
    public String getName() {
        return "NativeMapView";
    }

    @Override
    protected MapViewImpl createViewInstance(ThemedReactContext reactContext) {
        return new MapViewImpl(reactContext, this, new GoogleMapOptions());
    }

    public void pushEvent(ReactContext context, View view, String name, WritableMap event) {
        // The view's id is the event tag, so the same event goes to the map or to a marker's view
        // depending on which view is passed in.
        context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, event);
    }
}
