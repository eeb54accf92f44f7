/*
 * Tests the fingerprint scanner React package against USB devices made by FM220Device and
 * registered with the UsbManager shadow. Each test attaches a device, builds modules with
 * FingerPrintScannerPackage and then drives broadcasts, activity results or scanner callbacks. It
 * checks the resulting toasts, logs, preferences and device memory. setUp resumes the context with
 * the activity, so capture activities are started from that activity and results come back through
 * context.onActivityResult. Broadcast receivers only run when the main looper is idled, which
 * broadcast() does after each send.
 */
package bt.udp.fingerprintscanner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import com.startek.fingerprint.library.NativeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fm220.FM220Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FM220Device.class)
public class FM220ModulesTest {
    private Application app;
    private Activity activity;
    private UsbManager usb;
    private ReactApplicationContext context;
    /**
     * Entries are recorded in call order as "label:firstArg", so a single list assertion checks
     * both which callback ran and what it received.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        usb = (UsbManager) app.getSystemService(UsbManager.class);
        context = new ReactApplicationContext(app);
        // The capture test inspects activities started from this activity, so it must be the
        // context's current one.
        context.onHostResume(activity);
    }

    private UsbDevice attach(String name, int product, boolean permission, int calibration2) {
        // The serial date "08/30/12", the id "FM220X01", a null key and a first calibration of 360
        // are fixed; only the name, product, permission and second calibration vary.
        UsbDevice device = FM220Device.create(name, product, "08/30/12", "FM220X01", null, 360, calibration2);
        // With permission false the device is still listed, but the manager reports it as not
        // permitted.
        shadowOf(usb).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling runs the queued broadcast delivery, so the assertions see what the receivers did.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Callback record(String which) {
        // Only args[0] is recorded, so a callback invoked with no arguments would throw here.
        return args -> calls.add(which + ":" + args[0]);
    }

    @Test
    public void packageRegistersBothModulesAndConnectsAtStartUp() {
        // The device is present before the modules are created, so the connection happens inside
        // createNativeModules.
        UsbDevice device = attach("/dev/bus/usb/002/001", 33312, true, 360);
        List<NativeModule> modules = new FingerPrintScannerPackage().createNativeModules(context);

        assertEquals("FingerPrintAndroid", modules.get(0).getName());
        assertEquals("FingerPrintAndroidAuth", modules.get(1).getName());
        assertTrue(new FingerPrintScannerPackage().createViewManagers(context).isEmpty());
        // The out-of-range calibration 360/360 is rewritten to 372/327 on the device's scale.
        FM220Device.Memory memory = FM220Device.devices.get(device.getDeviceName());
        // Bytes 8–9 and 10–11 are read as big-endian pairs: 360 is 1*256+104, and 258 is 1*256+2.
        assertEquals(360, memory.at(8) * 256 + memory.at(9));
        assertEquals(258, memory.at(10) * 256 + memory.at(11));
        assertEquals(0x46, NativeApi.eeprom[0]);
        assertEquals(120, NativeApi.eeprom[0x13]);
        // Commands are recorded as space-separated hex bytes.
        assertTrue(memory.commands.contains("60 04 00"));
        // Product 33312 is stored as the type for the next start.
        assertTrue(!app.getSharedPreferences("last_FM220_type", 0).getBoolean("FM220type", true));
    }

    @Test
    public void usbBroadcastsConnectWarnAndDisconnect() {
        // No scanner at start-up: it is plugged in afterwards.
        new FingerPrintScannerPackage().createNativeModules(context);
        // This device appears after the modules exist, so only the attach broadcast can connect
        // it.
        UsbDevice device = attach("/dev/bus/usb/002/002", 33312, true, 260);
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        assertEquals("FM220 ready. FM220X01", ShadowToast.getTextOfLatestToast());

        UsbDevice otherType = attach("/dev/bus/usb/002/003", 33317, true, 260);
        // A second device of the other product, plugged in while the first is connected, produces
        // the restart warning. showedToast finds it even if another toast came later.
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, otherType));
        assertTrue(ShadowToast.showedToast("Wrong device type application restart required!"));

        // Detaching the first device yields the disconnect toast.
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        assertEquals("FM220 disconnected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionDeniedThenGranted() {
        UsbDevice device = attach("/dev/bus/usb/002/004", 33312, false, 260);
        new FingerPrintScannerPackage().createNativeModules(context);
        // Without permission, the attach broadcast makes the module ask for it instead of
        // connecting.
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        assertEquals("FM220 requesting permission", ShadowToast.getTextOfLatestToast());
        // The action must equal the receiver's permission action exactly; EXTRA_PERMISSION_GRANTED
        // false leads to the blocked toast.
        broadcast(new Intent("com.ACPL.FM220_Telecom.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        assertEquals("User Blocked USB connection", ShadowToast.getTextOfLatestToast());

        // The grant happens on the shadow first, so the later granted broadcast can connect.
        usb.grantPermission(device);
        broadcast(new Intent("com.ACPL.FM220_Telecom.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertEquals("FM220 ready. FM220X01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captureAnswersOnceByErrCode() {
        attach("/dev/bus/usb/002/005", 33312, true, 260);
        FingerPrintScannerModule module = (FingerPrintScannerModule) new FingerPrintScannerPackage().createNativeModules(context).get(0);

        module.captureFingerPrint(record("ok"), record("fail"));
        // The capture call must start an activity for result with the capture action, the fixed
        // package and PID_OPTIONS asking for one finger.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", started.intent.getAction());
        assertEquals("com.acpl.registersdk", started.intent.getPackage());
        assertTrue(started.intent.getStringExtra("PID_OPTIONS").contains("<Opts env=\"P\" fCount=\"1\""));
        // Request code 2 with errCode "0" passes the raw PID_DATA to the success callback, while
        // "01" goes to failure.
        context.onActivityResult(activity, 2, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", "<Resp errCode=\"0\"/>"));
        module.captureFingerPrint(record("ok"), record("fail"));
        context.onActivityResult(activity, 2, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", "<Resp errCode=\"01\"/>"));
        module.captureFingerPrint(record("ok"), record("fail"));
        context.onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
        // After the cancel above has already answered, this later result adds nothing to calls,
        // which shows each capture is answered once.
        context.onActivityResult(activity, 2, Activity.RESULT_FIRST_USER, null);
        module.captureFingerPrint(record("ok"), record("fail"));
        // A cancel with an empty intent fails the same way as a cancel with null data.
        context.onActivityResult(activity, 2, Activity.RESULT_CANCELED, new Intent());
        // No capture application installed.
        shadowOf(app).checkActivities(true);
        module.captureFingerPrint(record("ok"), record("fail"));

        assertEquals(List.of("ok:<Resp errCode=\"0\"/>", "fail:Fingerprint scan failed.", "fail:ACPL Fingerprint scan failed.",
                "fail:ACPL Fingerprint scan failed.", "fail:android.content.ActivityNotFoundException: in.gov.uidai.rdservice.fp.CAPTURE"), calls);
        // Request codes 13 and 14 carrying CLAIM or RELEASE only show a toast.
        context.onActivityResult(activity, 13, Activity.RESULT_OK, new Intent().putExtra("CLAIM", "1"));
        assertEquals("RD Service Clam USB Device", ShadowToast.getTextOfLatestToast());
        context.onActivityResult(activity, 14, Activity.RESULT_OK, new Intent().putExtra("RELEASE", "1"));
        assertEquals("RD Service Release USB Device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerCallbacksRunOnTheUiQueue() {
        attach("/dev/bus/usb/002/006", 33312, true, 260);
        FingerPrintScannerAuthModule module = (FingerPrintScannerAuthModule) new FingerPrintScannerPackage().createNativeModules(context).get(1);
        ShadowLog.clear();
        // The callbacks post their work to the main looper, so nothing is logged until it is idled
        // below.
        module.ScanCompleteFM220(null);
        module.ScanMatchFM220(null);
        module.ScannerProgressFM220(false, null, false, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Both completion callbacks only log their error; progress without an image does nothing.
        assertEquals(2, ShadowLog.getLogsForTag("Error: ").size());
    }

}
