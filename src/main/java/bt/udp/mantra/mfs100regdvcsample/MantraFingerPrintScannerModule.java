/*
 * Launches a fingerprint capture intent with fixed PID options and relays the outcome to
 * JavaScript callbacks under the name MantraFingerPrintScanner. The @ReactMethod serializes
 * options through createPidOptXML, keeps its two callbacks in fields and starts the capture with
 * request code 2. mActivityEventListener, attached in the constructor, later invokes one of those
 * callbacks when the result returns. Apart from its name and its fixed, non-empty wadh value, the
 * code matches the auth module in this package.
 */
package bt.udp.mantra.mfs100regdvcsample;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import bt.udp.mantra.mfs100regdvcsample.model.Opts;
import bt.udp.mantra.mfs100regdvcsample.model.PidOptions;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.StringWriter;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class MantraFingerPrintScannerModule extends ReactContextBaseJavaModule {

    /**
     * One static field per class, so constructing another instance of this module replaces the
     * context for all instances.
     */
    private static ReactApplicationContext reactContext;
    private static boolean isLocalConn;
    private int fingerCount = 0;
    private String pidData = null;
    private Serializer serializer = null;
    private Intent intent;
    private ArrayList<String> positions;
    private Callback MantrasuccessResponse;
    private Callback MantraFailureResponse;

    public MantraFingerPrintScannerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // The listener field is initialized right after super(), so it is non-null when it is
        // registered here, and results from this context start reaching it from this point.
        this.reactContext.addActivityEventListener(mActivityEventListener);
    }

    /**
     * Builds the options with fCount 1, fType, format and all other counts and types 0, pidVer
     * 2.0, timeout 10000, posh UNKNOWN, env P, an empty otp and the fixed wadh below. Persister
     * writes the PidOptions wrapper that holds them; on any exception the method logs, toasts and
     * returns "".
     */
    private String createPidOptXML() {
        try {

            Opts opts = new Opts();

            opts.fCount = String.valueOf(1);
            opts.fType = String.valueOf(0);
            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = String.valueOf(0);
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.otp = "";
            opts.posh = "UNKNOWN";
            opts.env = "P";
            // A fixed value carried as-is into the XML; it is the one option that differs from the
            // auth module.
            opts.wadh = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            System.out.println("-------------------pidOptions start-------------------");
            Log.i("writer", String.valueOf(writer));
            System.out.println("-------------------pidOptions end-------------------");
            return writer.toString();
        } catch (Exception ex) {
            System.out.println("-------------------opts EXCEPTION start-------------------");
            Log.e("EXCEPTION", ex.toString());
            Log.e("getMessage", ex.getMessage());
            // showMessageDialogue ignores its first argument, so the exception text goes only to
            // the log and the toast reads just EXCEPTION.
            showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
            System.out.println("-------------------opts EXCEPTION end-------------------");
        }
        return "";
    }

    private void showMessageDialogue(final String pre, final String message) {
        Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    // The methods that can be called from react
    @ReactMethod
    public void MantraCaptureFingerPrint(Callback successCallback, Callback failureCallback) {
        try {

            final String pidOptionsStr = createPidOptXML();

            // Never false, because createPidOptXML yields either the XML or ""; an empty result
            // still starts a capture with empty PID_OPTIONS.
            if (pidOptionsStr != null) {
                // onActivityResult reads these fields when the result comes back asynchronously; a
                // second call before the first result replaces them, so the first caller gets no
                // answer.
                this.MantrasuccessResponse = successCallback;
                this.MantraFailureResponse = failureCallback;
                isLocalConn = false;
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra("PID_OPTIONS", pidOptionsStr);
                // Request code 2 ties this launch to the matching branch of the listener; no
                // options bundle is passed.
                reactContext.startActivityForResult(intent, 2, null);
            }

        } catch (Exception e) {
            // Any exception while preparing or launching, for example when no activity handles the
            // action, reaches failureCallback once as its string form.
            Log.e("Error", String.valueOf(e));
            failureCallback.invoke(String.valueOf(e));
        }
    }

    /**
     * Registered on the React context, so it is handed every activity result the context delivers,
     * not only the ones this module launched.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            try {
                // With no data, only resultCode 0 (RESULT_CANCELED) of a capture (request code 2)
                // reports failure. Any other result returns without invoking a callback.
                if (data == null) {
                    pidData = "";
                    if (resultCode == Activity.RESULT_CANCELED && requestCode == 2) {
                        showMessageDialogue("", "Scan Failed/Aborted!");
                        MantraFailureResponse.invoke("Mantra Fingerprint scan failed.");
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                    if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == 2) { // auth
                            // An absent PID_DATA takes the failure path below.
                            String result = data.getStringExtra("PID_DATA");
                            if (result == null) result = "";

                            // Only logged; the success callback gets the raw PID XML, not this
                            // encoded copy.
                            String imageString = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
                            Log.i("pidDataXML", result);
                            Log.i("imageString", imageString);

                            // Example: a reply with errCode="0" upper-cases to ERRCODE="0" and
                            // succeeds, while errCode="100" or an empty result fails. The match
                            // does not depend on where the attribute sits in the XML.
                            if (result.trim().toUpperCase().contains("ERRCODE=\"0\"")) {
                                MantrasuccessResponse.invoke(result);
                                showMessageDialogue("", "Mantra Fingerprint captured successfully.");
                            } else {
                                showMessageDialogue("", "Mantra Fingerprint scan failed.");
                                MantraFailureResponse.invoke("Mantra Fingerprint scan failed.");
                            }

                        } else if (requestCode == 13) {
                            // Codes 13 and 14 are not launched by this class; they toast only when
                            // their extra is non-null and never invoke the JavaScript callbacks.
                            String claimDvc = data.getStringExtra("CLAIM");

                            if (claimDvc == null) {
                                return;
                            }
                            Toast.makeText(getReactApplicationContext(), "RD Service Clam USB Device", Toast.LENGTH_SHORT).show();
                        } else if (requestCode == 14) {
                            String releaseDvc = data.getStringExtra("RELEASE");
                            if (releaseDvc == null) {
                                return;
                            }

                            Toast.makeText(getReactApplicationContext(), "RD Service Release USB Device", Toast.LENGTH_SHORT).show();
                        }
                    } else if (requestCode == 2) {
                        showMessageDialogue("", "Scan Failed/Aborted!");
                        MantraFailureResponse.invoke("Mantra Fingerprint scan failed.");
                    }
                }
            } catch (Exception e) {
                System.out.println("---------------------error start-----------------");
                Log.i("Error: ", String.valueOf(e));
                System.out.println("---------------------error end-----------------");
            }
        }

    };

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * JavaScript calls this module through NativeModules.MantraFingerPrintScanner.
     */
    @Override
    public String getName() {
        return "MantraFingerPrintScanner";
    }
}
