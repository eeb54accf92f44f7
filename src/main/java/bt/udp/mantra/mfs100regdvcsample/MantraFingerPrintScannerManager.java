/*
 * Registers the package's three native modules with React Native so JavaScript can reach each by
 * its getName value, and contributes no view managers.
 */
package bt.udp.mantra.mfs100regdvcsample;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MantraFingerPrintScannerManager implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Both fingerprint modules attach activity listeners to the same context, so each one
        // receives every activity result, including results for the other's request code 2
        // captures.
        modules.add(new MantraFingerPrintScannerModule(reactContext));
        modules.add(new MantraFingerPrintScannerAuthModule(reactContext));
        modules.add(new MantraScreenSizeModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
