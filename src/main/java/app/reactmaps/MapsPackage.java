/*
 * Hands React Native one MapViewManager and no native modules; each call to createViewManagers
 * builds a fresh manager.
 */
package app.reactmaps;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the map view manager and no native modules.
 */
public class MapsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // singletonList gives a one-element list that can't be changed.
        return Collections.singletonList(new MapViewManager());
    }
}
