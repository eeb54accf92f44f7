/*
 * Bridges a USB fingerprint scanner to React Native. The constructor and a USB broadcast receiver
 * look for devices with vendor 3018 and product 33317 or 33312, request permission and connect
 * them through a FingerprintScanner, recording the outcome in isLocalConn. captureFingerPrint is
 * exported to JavaScript under the name from getName. It stores two callbacks, builds a PidOptions
 * XML string and starts an external capture activity with request code 2. The activity-result
 * listener later reads the PID_DATA extra and invokes at most one of the stored callbacks.
 * invalidate removes the receiver and listener that the constructor registered.
 */
package bt.udp.fingerprintscanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import fingerprint.scanner.sdk.ScannerListener;
import fingerprint.scanner.FingerprintScanner;
import fingerprint.scanner.ScannerBase;
import fingerprint.scanner.ScanResult;

import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements ScannerListener so that FingerprintScanner can report progress and scan events back
 * here. Each listener method posts its work to the React UI queue thread.
 */
public class FingerPrintScannerAuthModule extends ReactContextBaseJavaModule implements ScannerListener {

    /**
     * Rebuilt in the constructor for every USB device the loop visits, and built on attach if
     * still null. The detach, permission and attach handlers all call into it.
     */
    private FingerprintScanner FM220SDK;
    /**
     * Static, so it is shared by every instance. It is set true only after a successful connect,
     * and cleared on a failed connect, on detach of a matching device and at the start of each
     * captureFingerPrint.
     */
    private static boolean isLocalConn = false;
    /**
     * Static and overwritten by each new instance. The scanner callbacks use it to reach the UI
     * queue thread and to start the capture activity.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Action carried by mPermissionIntent. The receiver filter includes it, which is how
     * UsbManager's permission reply comes back to mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.ACPL.FM220_Telecom.USB_PERMISSION";
    private static final String Telecom_Device_Key = "";
    private UsbManager manager;
    private UsbDevice usb_Dev;
    private PendingIntent mPermissionIntent;
    private Button Enroll_finger, btn_Clam, btn_RDCapture, btn_Release, Capture_Match;
    private Button Capture_PreView, Capture_No_Preview, Capture_BackGround, abort_button;
    private ImageView imageView;
    private byte[] pidTemplateBytes;
    private byte[] pidTemplateBytesAlt;
    private String pidTemplateString;
    private String pidDataStr = "";
    private Intent intent;
    private Intent intentRelease;
    private Intent intentClaim;

    /**
     * Set by captureFingerPrint and read only by the activity-result listener. They stay null
     * until the first capture call.
     */
    private Callback ACPLsuccessResponse;
    private Callback ACPLfailureResponse;

    /**
     * Registers the activity listener first, then inspects the USB devices already attached. Any
     * exception inside the try is only logged, so the module is still created and JavaScript can
     * still call captureFingerPrint.
     */
    public FingerPrintScannerAuthModule(ReactApplicationContext context) {
        super(context);

        reactContext = context;
        context.addActivityEventListener(mActivityEventListener);

        try {
            // Remembers which of the two product types was last seen, defaulting to true (the type
            // used for product 33317) when nothing is stored. The value picks the
            // FingerprintScanner flag for devices that match neither product.
            SharedPreferences prefs = reactContext.getSharedPreferences("last_FM220_type", Context.MODE_PRIVATE);
            boolean FM220_U = prefs.getBoolean("FM220type", true);
            manager = (UsbManager) reactContext.getSystemService(Context.USB_SERVICE);

            Intent intent = new Intent(ACTION_USB_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Broadcast that UsbManager sends after the user answers the permission prompt;
            // mUsbReceiver handles it.
            mPermissionIntent = PendingIntent.getBroadcast(reactContext, 1, intent, 0);

            // Permission replies plus attach and detach events, so a scanner plugged in after
            // start-up is still picked up by mUsbReceiver.
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

            reactContext.registerReceiver(mUsbReceiver, filter);
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

            // Each pass replaces FM220SDK, so among unmatched devices the last one listed decides
            // its flag. The loop ends at the first matching device, either after requesting
            // permission or after connecting.
            for (UsbDevice device : deviceList.values()) {

                int pid = device.getProductId();
                int vid = device.getVendorId();
                boolean deviceIsFM220U;

                // Product 33317 gets flag TRUE and 33312 gets FALSE; anything else follows the
                // stored preference. Example: an attached 33312 while the preference is true
                // builds with FALSE, and the preference is then rewritten to false.
                if (vid == 3018 && (pid == 33317)) {
                    FM220SDK = new FingerprintScanner(getReactApplicationContext(), this, Boolean.TRUE);
                    deviceIsFM220U = true;
                } else if (vid == 3018 && (pid == 33312)) {
                    FM220SDK = new FingerprintScanner(getReactApplicationContext(), this, Boolean.FALSE);
                    deviceIsFM220U = false;
                } else {
                    FM220SDK = new FingerprintScanner(getReactApplicationContext(), this, FM220_U);
                    deviceIsFM220U = FM220_U;
                }

                // Writes only when the detected type differs from the stored one. For unmatched
                // devices deviceIsFM220U equals the stored value, so they never change it.
                if (deviceIsFM220U != FM220_U) {
                    SharedPreferences.Editor edt = prefs.edit();
                    edt.putBoolean("FM220type", deviceIsFM220U);
                    edt.apply();
                }

                if ((vid == 3018) && (pid == 33317 || pid == 33312)) {
                    // Without permission the request is sent and the loop stops. The connect then
                    // happens later in mUsbReceiver when the permission broadcast arrives.
                    if (!manager.hasPermission(device)) {
                        manager.requestPermission(device, mPermissionIntent);
                        break;
                    } else {
                        Intent intent1 = getIntent();
                        String action = "";
                        if (intent1 != null) {
                            action = intent1.getAction();
                        }
                        if (action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {

                        }
                        // Permission is already held, so it connects at once. The result sets
                        // isLocalConn, and the loop stops after this device whether or not connect
                        // succeeded.
                        ScanResult sr = FM220SDK.connect(manager, device, Telecom_Device_Key);

                        if (sr.success) {
                            isLocalConn = true;
                        } else {
                            isLocalConn = false;
                        }

                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("Error: ", String.valueOf(e));
        }
    }

    /**
     * Receives results for activities started through the React context. This includes the capture
     * started by captureFingerPrint with request code 2. Request codes 13 and 14 only show a toast
     * when their CLAIM or RELEASE extra is present.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            try {
                // A null result with RESULT_CANCELED reports a failed capture (request code 2). A null
                // result with any other code invokes neither callback.
                if (data == null) {
                    pidDataStr = "";

                    if (resultCode == Activity.RESULT_CANCELED && requestCode == 2) {
                        showMessageDialogue("", "Scan Failed/Aborted!");
                        ACPLfailureResponse.invoke("ACPL Fingerprint scan failed.");
                    }

                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                    if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == 2) {
                            String result = data.getStringExtra("PID_DATA");
                            if (result == null) result = "";

                            // Only the length is logged, so the PID block does not reach logcat.
                            // An absent PID_DATA extra takes the failure path below.
                            Log.i("pidDataXML", "PID data received, length " + result.length());

                            // Success is decided by a text search of the trimmed, uppercased
                            // response for ERRCODE="0". Example: a response containing errCode="0"
                            // calls the success callback, while errCode="1" or no errCode
                            // attribute calls the failure callback. The callback runs before the
                            // toast.
                            if (result.trim().toUpperCase().contains("ERRCODE=\"0\"")) {
                                ACPLsuccessResponse.invoke(result);
                                showMessageDialogue("", "ACPL Fingerprint captured successfully.");
                            } else {
                                ACPLfailureResponse.invoke("Fingerprint scan failed.");
                                showMessageDialogue("", "ACPL Fingerprint scan failed.");
                            }

                            // Kept whether the check passed or not. It is reset to empty for null
                            // results and at the start of each capture.
                            pidDataStr = result;
                        } else if (requestCode == 13) {
                            if (data.getStringExtra("CLAIM") != null) {
                                Toast.makeText(getReactApplicationContext(), "RD Service Clam USB Device", Toast.LENGTH_SHORT).show();
                            }
                        } else if (requestCode == 14) {
                            if (data.getStringExtra("RELEASE") != null) {
                                Toast.makeText(getReactApplicationContext(), "RD Service Release USB Device", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else if (requestCode == 2) {
                        showMessageDialogue("", "Scan Failed/Aborted!");
                        ACPLfailureResponse.invoke("ACPL Fingerprint scan failed.");
                    }
                }
            } catch (Exception e) {
                Log.i("Error: ", String.valueOf(e));
            }

        }
    };

    /**
     * Each intent carries one action, so at most one of the three branches below runs per
     * broadcast.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        public void onReceive(Context context, Intent intent) {
            String action = null;
            try {
                action = intent.getAction();

                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    // Only a matching product disconnects FM220SDK and clears isLocalConn;
                    // detaching other USB devices changes nothing here.
                    UsbDevice intentDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int pid = intentDevice.getProductId();
                    int vid = intentDevice.getVendorId();
                    if (vid == 3018 && (pid == 33317 || pid == 33312)) {
                        FM220SDK.disconnect();
                        usb_Dev = null;
                        Toast.makeText(getReactApplicationContext(), "FM220 disconnected", Toast.LENGTH_SHORT)
                                .show();
                        isLocalConn = false;
                    }
                }
                if (ACTION_USB_PERMISSION.equals(action)) {
                    // Locks the receiver object, so the permission and attach branches never run
                    // their connect steps at the same time.
                    synchronized (this) {

                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // A denied prompt only shows a toast, and isLocalConn keeps its previous
                        // value.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice != null) {
                                int pid = usbDevice.getProductId();
                                int vid = usbDevice.getVendorId();

                                if ((vid == 3018) && (pid == 33317 || pid == 33312)) {
                                    // Uses the UsbManager obtained in the constructor. The toast
                                    // shows the device id on success or the SDK message on
                                    // failure.
                                    ScanResult sr = FM220SDK.connect(manager, usbDevice, Telecom_Device_Key);

                                    if (sr.success) {
                                        Toast.makeText(getReactApplicationContext(),
                                                "FM220 ready. " + sr.deviceId, Toast.LENGTH_SHORT)
                                                .show();
                                        isLocalConn = true;
                                    } else {
                                        Toast.makeText(getReactApplicationContext(),
                                                "Error :-" + sr.message, Toast.LENGTH_SHORT)
                                                .show();
                                        isLocalConn = false;
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(getReactApplicationContext(),
                                    "User Blocked USB connection", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                    synchronized (this) {
                        UsbDevice intentDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intentDevice != null) {
                            int pid = intentDevice.getProductId();
                            int vid = intentDevice.getVendorId();

                            // With no FM220 at start-up, FM220SDK is first built here for the
                            // attached product.
                            if (FM220SDK == null && vid == 3018 && (pid == 33317 || pid == 33312)) {
                                FM220SDK = new FingerprintScanner(getReactApplicationContext(), FingerPrintScannerAuthModule.this, pid == 33317);
                            }

                            // The code treats getRequireKey true as matching product 33317 and
                            // false as matching 33312. A mismatch only shows a warning; the
                            // permission or connect step below still runs with the scanner as
                            // built.
                            if ((pid == 33317) && vid == 3018) {
                                if (!FM220SDK.getRequireKey()) {
                                    Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                            if ((pid == 33312) && vid == 3018) {
                                if (FM220SDK.getRequireKey()) {
                                    Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                            if ((vid == 3018) && (pid == 33317 || pid == 33312)) {
                                // Same permission-then-connect flow as the constructor. Without
                                // permission, the connect waits for the ACTION_USB_PERMISSION
                                // broadcast to reach the branch above.
                                if (!manager.hasPermission(intentDevice)) {
                                    Toast.makeText(context, "FM220 requesting permission", Toast.LENGTH_LONG).show();
                                    manager.requestPermission(intentDevice, mPermissionIntent);
                                } else {
                                    ScanResult sr = FM220SDK.connect(manager, intentDevice, Telecom_Device_Key);

                                    if (sr.success) {
                                        Toast.makeText(context, "FM220 ready. " + sr.deviceId, Toast.LENGTH_LONG).show();
                                        isLocalConn = true;
                                    } else {
                                        Toast.makeText(context, "Error :-" + sr.message, Toast.LENGTH_LONG).show();
                                        isLocalConn = false;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("Error: ", String.valueOf(e));
            }
        }
    };

    /**
     * Returns true only when FM220SDK.matchTemplates returns true. Any exception is printed and
     * gives false, so a failed comparison and an error look the same to the caller.
     */
    private boolean matchBase64Templates(String str1, String str2) {
        try {
            if (FM220SDK.matchTemplates(str1, str2)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the PID_OPTIONS string sent with each capture. It has a PidOptions root holding an
     * Opts element with fixed attribute values (for example fCount 1, iCount 2, pidVer 2.0,
     * timeout 10000, env P), an empty Demo element and a CustOpts Param named ValidationKey. On
     * any exception it toasts EXCEPTION and returns an empty string, which captureFingerPrint
     * still sends.
     */
    private String createPidOptXML() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document newDoc = docBuilder.newDocument();
            newDoc.setXmlStandalone(true);

            Element rootElement = newDoc.createElement("PidOptions");
            newDoc.appendChild(rootElement);

            Element childElement = newDoc.createElement("Opts");
            rootElement.appendChild(childElement);

            Attr fCount = newDoc.createAttribute("fCount");
            fCount.setValue("1");
            childElement.setAttributeNode(fCount);

            Attr fType = newDoc.createAttribute("fType");
            fType.setValue("0");
            childElement.setAttributeNode(fType);

            Attr iCount = newDoc.createAttribute("iCount");
            iCount.setValue("2");
            childElement.setAttributeNode(iCount);

            Attr iType = newDoc.createAttribute("iType");
            iType.setValue("0");
            childElement.setAttributeNode(iType);

            Attr pCount = newDoc.createAttribute("pCount");
            pCount.setValue("0");
            childElement.setAttributeNode(pCount);

            Attr pType = newDoc.createAttribute("pType");
            pType.setValue("");
            childElement.setAttributeNode(pType);

            Attr format = newDoc.createAttribute("format");
            format.setValue("0");
            childElement.setAttributeNode(format);

            Attr pidVer = newDoc.createAttribute("pidVer");
            pidVer.setValue("2.0");
            childElement.setAttributeNode(pidVer);

            Attr timeout = newDoc.createAttribute("timeout");
            timeout.setValue("10000");
            childElement.setAttributeNode(timeout);

            Attr otp = newDoc.createAttribute("otp");
            otp.setValue("");
            childElement.setAttributeNode(otp);

            Attr env = newDoc.createAttribute("env");
            env.setValue("P");
            childElement.setAttributeNode(env);

            Attr wadh = newDoc.createAttribute("wadh");
            wadh.setValue("");
            childElement.setAttributeNode(wadh);

            Attr posh = newDoc.createAttribute("posh");
            posh.setValue("UNKNOWN");
            childElement.setAttributeNode(posh);

            Element childDemo = newDoc.createElement("Demo");
            childDemo.setTextContent("");
            rootElement.appendChild(childDemo);

            Element childCustOpts = newDoc.createElement("CustOpts");
            rootElement.appendChild(childCustOpts);

            Element childParam = newDoc.createElement("Param");
            childCustOpts.appendChild(childParam);

            Attr name = newDoc.createAttribute("name");
            name.setValue("ValidationKey");
            childParam.setAttributeNode(name);

            Attr value = newDoc.createAttribute("value");
            value.setValue("");
            childParam.setAttributeNode(value);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // Together with setXmlStandalone(true), this makes the serialized XML declaration
            // state standalone.
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(newDoc), new StreamResult(writer));
            // Line breaks are stripped, so the options travel as one line. Any < or > that the
            // transformer escaped as &lt; or &gt; is turned back into the raw character.
            return writer.getBuffer().toString().replaceAll("\n|\r", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">");

        } catch (Exception ex) {
            showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
            return "";
        }
    }

    /**
     * Only the title reaches the user, as a short toast; msg is not shown. Callers pass an empty
     * msg and put the text in title.
     */
    private void showMessageDialogue(String msg, String title) {
        Toast.makeText(getReactApplicationContext(), title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts to the UI queue thread and returns at once; the runnable runs later on that thread.
     */
    @SuppressLint("SetTextI18n")
    public void ScanCompleteFM220(final ScannerBase scanner) {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Always fails; the exception is only logged.
                    throw new NullPointerException();
                } catch (Exception e) {
                    Log.i("Error: ", String.valueOf(e));
                }
            }
        });
    }

    /**
     * Like ScanCompleteFM220, the work is posted to the UI queue thread rather than run on the
     * caller's thread.
     */
    @SuppressLint("SetTextI18n")
    public void ScanMatchFM220(final ScannerBase scanner) {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Always fails; the exception is only logged.
                    throw new NullPointerException();
                } catch (Exception e) {
                    Log.i("Error: ", String.valueOf(e));
                }
            }
        });
    }

    /**
     * Runs on the UI queue thread because it touches imageView. The bitmap is shown only when
     * showImage is true, and any exception is logged rather than passed back to the scanner.
     */
    @Override
    public void ScannerProgressFM220(final boolean showImage, final Bitmap bitmap, final boolean showLight, final String statusMsg) {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (showImage) {
                        imageView.setImageBitmap(bitmap);
                        imageView.invalidate();
                    }
                } catch (Exception e) {
                    Log.i("Error: ", String.valueOf(e));
                }
            }
        });
    }

    /**
     * Exported to JavaScript. Calling it again before a result arrives overwrites the stored
     * callbacks, so only the latest pair is ever invoked. If building or starting the intent
     * throws, failureCallback is invoked here with the exception text, and the listener is never
     * involved.
     */
    @ReactMethod
    public void captureFingerPrint(final Callback successCallback, final Callback failureCallback) {
        try {
            this.ACPLsuccessResponse = successCallback;
            this.ACPLfailureResponse = failureCallback;

            isLocalConn = false;
            pidDataStr = "";

            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            // Pins the intent to a single installed package, so only that app's capture activity
            // can receive it.
            intent.setPackage("com.acpl.registersdk");

            // Request code 2 is the value the activity-result listener matches, which is how its
            // result is routed back to the stored callbacks.
            reactContext.startActivityForResult(intent, 2, null);
        } catch (Exception e) {
            Log.i("Error: ", String.valueOf(e));
            failureCallback.invoke(String.valueOf(e));
        }
    }

    /**
     * Returns the intent field, which the constructor reads to check the launch action of a
     * matching device.
     */
    public Intent getIntent() {
        return intent;
    }

    @Override
    public void invalidate() {
        // Released when React Native tears the module down, not on the first permission reply.
        getReactApplicationContext().unregisterReceiver(mUsbReceiver);
        // Pairs with addActivityEventListener in the constructor, so results stop reaching this
        // instance after teardown.
        getReactApplicationContext().removeActivityEventListener(mActivityEventListener);
    }

    /**
     * The name under which JavaScript looks up this module.
     */
    @Override
    public String getName() {
        return "FingerPrintAndroidAuth";
    }

}
