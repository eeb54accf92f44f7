/*
 * Exposes a native module named MantraScreenSize whose only callable method,
 * MantraCaptureFingerPrint, writes a debug log line and returns nothing to JavaScript.
 */
package bt.udp.mantra.mfs100regdvcsample;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MantraScreenSizeModule extends ReactContextBaseJavaModule {

    /**
     * Static, so every instance shares the context from the latest constructor call.
     */
    private static ReactApplicationContext reactContext;

    public MantraScreenSizeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    // The methods that can be called from react
    @ReactMethod
    public void MantraCaptureFingerPrint() {
        Log.d("debug", "Screen  metrics ");
    }

    @Override
    public String getName() {
        return "MantraScreenSize";
    }
}
