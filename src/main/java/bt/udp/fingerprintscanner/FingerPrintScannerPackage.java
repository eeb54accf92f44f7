/*
 * Registers the FM220 scanner modules with React Native and offers no view managers. Both modules
 * are built anew on each call.
 */
package bt.udp.fingerprintscanner;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Supplies the two FM220 modules and no view managers.
 */
public class FingerPrintScannerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // FingerPrintScannerModule comes first in the list. Both modules are given the same
        // application context.
        modules.add(new FingerPrintScannerModule(reactContext));
        modules.add(new FingerPrintScannerAuthModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
