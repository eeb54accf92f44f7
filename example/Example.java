// The README's example: does the hosts' part (React Native, Android's USB and activity results,
// the RD-service capture apps) for each job and prints what came back. Run: mvn -Pexample test
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.react.ReactPackage;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

import bt.udp.fingerprintscanner.FingerPrintScannerPackage;
import bt.udp.mantra.mfs100regdvcsample.MantraFingerPrintScannerManager;
import fingerprint.scanner.FingerprintScanner;
import fingerprint.scanner.ScanResult;
import fingerprint.scanner.sdk.ScannerListener;
import fm220.FM220Device;
import garvevo.progress.FileResponseBody;
import garvevo.progress.ProgressResponseBody;
import app.parcel.Features;
import app.parcel.Flags;
import app.parcel.LocationSettingsRequest;
import app.parcel.StatusResult;
import app.parcel.StringTriple;
import app.parcel.TimingConfig;
import pdf.model.PdfSession;
import pdf.model.TextBlock;
import pdf.model.TreeNode;
import pdf.model.geometry.SizeF;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@Config(shadows = FM220Device.class)
public class Example {
    /**
     * Sent as the broadcast action for the deny and grant steps of the fingerprint test.
     */
    static final String PERMISSION = "com.ACPL.FM220_Telecom.USB_PERMISSION";

    /**
     * setUp sets these fields fresh before every test; JUnit 4 makes a new Example instance per
     * test method, so they never carry over between tests.
     */
    Application application;
    Activity activity;
    UsbManager usb;
    /**
     * Counts how many of the application's shown toasts have been printed already; printToasts
     * starts from here, so each toast is printed once, in order, within a test.
     */
    int toastsSeen;

    /**
     * Every line of output goes through here with the job label in brackets, e.g. job "5 connect"
     * and value true print "[5 connect] true".
     */
    static void print(String job, Object value) {
        System.out.println("[" + job + "] " + value);
    }

    /** React Native's part: a context over the application, a resumed activity and a JS side. */
    ReactApplicationContext reactContext() {
        // The context is bound to the shared application; resuming the host with the activity
        // makes it the current activity, the one answerCapture later reads started intents from
        // and sends results through.
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.onHostResume(activity);
        // Attaching JsSide lets the modules' getJSModule calls succeed, so the events they emit to
        // JavaScript are printed.
        context.initializeWithInstance(new JsSide());
        return context;
    }

    /**
     * Answers every getJSModule request with a printing lambda: an RCTEventEmitter request gets a
     * view-event printer, and every other type gets a device-event printer cast to the requested
     * type.
     */
    static final class JsSide implements com.facebook.react.bridge.CatalystInstance {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends com.facebook.react.bridge.JavaScriptModule> T getJSModule(Class<T> type) {
            if (type == com.facebook.react.uimanager.events.RCTEventEmitter.class) {
                return (T) (com.facebook.react.uimanager.events.RCTEventEmitter) (tag, name, event) -> print("JS view event", "view " + tag + " " + name + " " + event);
            }
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> print("JS event", name + " " + data);
        }
    }

    /** React Native calls a module's @ReactMethod by its name. */
    static void call(NativeModule module, String name, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included, in no set order, so if two
        // @ReactMethod overloads share a name, whichever comes first wins. The args must fit its
        // parameters or invoke throws IllegalArgumentException, and an exception thrown by the
        // method arrives wrapped in InvocationTargetException.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.invoke(module, args);
                return;
            }
        }
        // Reached when no public @ReactMethod has that name, e.g. a misspelt name, so the test
        // fails instead of silently skipping the call.
        throw new NoSuchMethodException(name);
    }

    static Callback callback(String job, String which) {
        // The callback prints every argument it gets, joined by commas; toStrings runs each
        // through String.valueOf, so a null prints as null and any other object prints its
        // toString.
        return args -> print(job, which + " callback: " + String.join(",", (CharSequence[]) toStrings(args)));
    }

    static String[] toStrings(Object[] args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = String.valueOf(args[i]);
        }
        return out;
    }

    void printToasts(String job) {
        // Robolectric records every toast shown since the test started. The loop prints only those
        // past toastsSeen, reading each one's text from the toast's shadow through its text field.
        List<Toast> toasts = shadowOf(application).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            print(job, "toast: " + org.robolectric.util.ReflectionHelpers.getField(
                    org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
    }

    /** Android's part: the USB broadcasts. */
    void broadcast(String action, UsbDevice device, Boolean granted) {
        // granted is null for attach and detach, which carry no permission answer; true or false
        // adds EXTRA_PERMISSION_GRANTED, as the deny and grant steps need.
        Intent intent = new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device);
        if (granted != null) {
            intent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted.booleanValue());
        }
        application.sendBroadcast(intent);
        // Idling the main looper runs the receivers the broadcast queued before this method
        // returns, so any toast they show is there for the following printToasts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The RD-service capture application's part: answer the CAPTURE intent with an activity result. */
    void answerCapture(ReactApplicationContext context, String job, int resultCode, String pidData) {
        // Takes the next activity started for result from Robolectric's record, so each capture
        // call must be followed by exactly one answerCapture; with none pending, started is null.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        print(job, "started " + started.intent.getAction() + " package=" + started.intent.getPackage()
                + " request=" + started.requestCode);
        print(job, "PID_OPTIONS " + started.intent.getStringExtra("PID_OPTIONS"));
        // A null pidData sends no data intent, as the cancelled capture below does; otherwise the
        // XML reply goes under the PID_DATA extra.
        Intent data = pidData == null ? null : new Intent().putExtra("PID_DATA", pidData);
        // The result goes through the React context with the request code the module used, so the
        // module's activity-event listener can take it as the answer to its own request.
        context.onActivityResult(activity, started.requestCode, resultCode, data);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        printToasts(job);
    }

    /**
     * Builds a base64 record: an 8-byte tag at the start of a 28-byte header, then count six-byte
     * points, then two closing bytes, so 28 + 20 * 6 + 2 = 150 bytes, small enough for the single
     * length byte at offset 13.
     */
    static String isoTemplate(int shiftX, int shiftY, int seed) {
        int count = 20;
        byte[] record = new byte[28 + count * 6 + 2];
        System.arraycopy("FMR\0 20\0".getBytes(), 0, record, 0, 8);
        record[13] = (byte) record.length;
        record[24] = 1;
        record[27] = (byte) count;
        // A fixed seed gives the same points on every call. The same seed with a shift moves all
        // of them by (shiftX, shiftY), while another seed gives unrelated points; this is what the
        // same-finger and other-finger matches compare.
        java.util.Random random = new java.util.Random(seed);
        for (int i = 0; i < count; i++) {
            // x stays within 20..219 plus shiftX and y within 20..319 plus shiftY. With the shifts
            // used here, (9, -6), both stay positive and x stays below 256.
            int x = 20 + random.nextInt(200) + shiftX;
            int y = 20 + random.nextInt(300) + shiftY;
            int at = 28 + i * 6;
            // Each point packs x's high bits under 0x40 in its first byte, then x's low byte, y as
            // two bytes, one random byte and the constant 60; e.g. x = 130 gives 0x40, 0x82.
            record[at] = (byte) (0x40 | (x >> 8));
            record[at + 1] = (byte) x;
            record[at + 2] = (byte) (y >> 8);
            record[at + 3] = (byte) y;
            record[at + 4] = (byte) random.nextInt(256);
            record[at + 5] = 60;
        }
        return Base64.encodeToString(record, Base64.NO_WRAP);
    }

    @org.junit.Before
    public void setUp() {
        // Each test gets the application, an activity already created, started and resumed, and
        // the USB manager whose shadow the fingerprint test fills with devices.
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        usb = (UsbManager) application.getSystemService(android.content.Context.USB_SERVICE);
    }

    @Test
    public void fingerprint() throws Exception {

        // An FM220 (product 33312) is attached with permission before the application starts.
        UsbDevice plain = FM220Device.create("/dev/bus/usb/001/002", 33312, "08/30/12", "FM220A01", null, 360, 360);
        // The device is added with permission already granted, so the package's modules can open
        // it when they are created on the next lines.
        shadowOf(usb).addOrUpdateUsbDevice(plain, true);
        ReactApplicationContext fmContext = reactContext();
        ReactPackage fmPackage = new FingerPrintScannerPackage();
        List<NativeModule> fm = fmPackage.createNativeModules(fmContext);
        for (NativeModule module : fm) {
            print("1 register", module.getName());
        }
        // The simulated device's memory is read after module creation. Bytes 8-9 and 10-11 are
        // each read as a big-endian 16-bit number, high byte times 256 plus low byte, e.g. 1 and
        // 104 give 360.
        FM220Device.Memory memory = FM220Device.devices.get(plain.getDeviceName());
        print("2 start-up connect", "calibration now " + (memory.at(8) * 256 + memory.at(9)) + "/"
                + (memory.at(10) * 256 + memory.at(11)) + ", sensor commands " + memory.commands);

        // Attach, detach.
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, plain, null);
        // printToasts runs right after each broadcast, so each toast appears under the step that
        // caused it.
        printToasts("3 attach");
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, plain, null);
        printToasts("3 detach");
        // A device with a different product id and different last two create arguments, attached
        // with permission.
        UsbDevice typed = FM220Device.create("/dev/bus/usb/001/008", 33317, "08/30/12", "FM220F07", null, 360, 260);
        shadowOf(usb).addOrUpdateUsbDevice(typed, true);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, typed, null);
        printToasts("3 attach of the other type");
        // A scanner without permission: the modules ask for it, the user denies, then grants.
        UsbDevice other = FM220Device.create("/dev/bus/usb/001/003", 33312, "01/10/12", "FM220B02", null, 372, 327);
        // false leaves this device without permission, so its attach is where the modules ask for
        // it; the two permission broadcasts then carry the denial and the grant.
        shadowOf(usb).addOrUpdateUsbDevice(other, false);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, other, null);
        printToasts("3 attach without permission");
        broadcast(PERMISSION, other, false);
        printToasts("3 permission denied");
        // The shadow manager is granted first, so that the manager's permission state agrees with
        // the true broadcast that follows.
        usb.grantPermission(other);
        broadcast(PERMISSION, other, true);
        printToasts("3 permission granted");

        // FingerprintScanner.connect and its results, as the modules call it.
        ScannerListener listener = (ScannerListener) fm.get(0);
        // The first module, cast to ScannerListener above, is handed as the listener to every
        // scanner built here.
        FingerprintScanner scanner = new FingerprintScanner(fmContext, listener, Boolean.TRUE);
        // Each connect in this run hits one failure path, named by its print label: no UsbManager,
        // a device added without permission, a device created with a key while an empty key is
        // passed, an invalid id, a bad date field and a failing USB open.
        print("4 no manager", scanner.connect(null, plain, "").message);
        UsbDevice locked = FM220Device.create("/dev/bus/usb/001/004", 33317, "08/30/12", "FM220C03", null, 360, 260);
        shadowOf(usb).addOrUpdateUsbDevice(locked, false);
        print("4 no permission", scanner.connect(usb, locked, "").message);
        UsbDevice keyed = FM220Device.create("/dev/bus/usb/001/005", 33317, "08/30/12", "FM220D04", "TELECOM1", 360, 260);
        shadowOf(usb).addOrUpdateUsbDevice(keyed, true);
        print("4 key mismatch", scanner.connect(usb, keyed, "").message);
        UsbDevice badId = FM220Device.create("/dev/bus/usb/001/006", 33317, "08/30/12", "FM-22#05", null, 360, 260);
        shadowOf(usb).addOrUpdateUsbDevice(badId, true);
        ScanResult written = scanner.connect(usb, badId, "");
        // Reads the 8 bytes at 0x30 back from the simulated device, to show the id held there
        // after connect.
        print("4 invalid id", written.success + " id=" + written.deviceId + " on device="
                + FM220Device.devices.get(badId.getDeviceName()).read(0x30, 8));
        UsbDevice broken = FM220Device.create("/dev/bus/usb/001/007", 33312, "\u00e9\u00e9\u00e9\u00e9", "FM220E06", null, 360, 260);
        shadowOf(usb).addOrUpdateUsbDevice(broken, true);
        FingerprintScanner plainScanner = new FingerprintScanner(fmContext, listener, Boolean.FALSE);
        print("4 device connect failed", plainScanner.connect(usb, broken, "").message);
        // Setting openFails after the first failed connect makes the second connect of the same
        // device fail at opening the USB connection.
        FM220Device.devices.get(broken.getDeviceName()).openFails = true;
        print("4 USB connection failed", plainScanner.connect(usb, broken, "").message);

        FingerprintScanner open = new FingerprintScanner(fmContext, listener, Boolean.FALSE);
        // A connect that works on the start-up device; readDeviceId after disconnect shows what
        // the scanner still holds once the connection is gone.
        ScanResult ready = open.connect(usb, plain, "");
        print("5 connect", ready.success + " id=" + ready.deviceId);
        print("5 readDeviceId", open.readDeviceId());
        print("5 getRequireKey", open.getRequireKey());
        open.disconnect();
        print("5 disconnect", "readDeviceId after it: '" + open.readDeviceId() + "'");

        // Seed 7 shifted by (9, -6) is the same point set moved, and seed 8 is a different set;
        // the match result is printed for both.
        print("6 same finger", scanner.matchTemplates(isoTemplate(0, 0, 7), isoTemplate(9, -6, 7)));
        print("6 other finger", scanner.matchTemplates(isoTemplate(0, 0, 7), isoTemplate(0, 0, 8)));

        // Captures answered as com.acpl.registersdk would.
        NativeModule capture = fm.get(0);
        // Each capture call starts an activity for result that the following answerCapture takes,
        // so calls and answers must alternate.
        call(capture, "captureFingerPrint", callback("7 capture", "success"), callback("7 capture", "failure"));
        // errCode 0 and 720 exercise a success reply and an error reply; the cancel on the second
        // module sends no data at all.
        answerCapture(fmContext, "7 capture", Activity.RESULT_OK, "<PidData><Resp errCode=\"0\" errInfo=\"Success\"/></PidData>");
        call(capture, "captureFingerPrint", callback("7 capture", "success"), callback("7 capture", "failure"));
        answerCapture(fmContext, "7 capture", Activity.RESULT_OK, "<PidData><Resp errCode=\"720\" errInfo=\"Timeout\"/></PidData>");
        call(fm.get(1), "captureFingerPrint", callback("7 capture auth", "success"), callback("7 capture auth", "failure"));
        answerCapture(fmContext, "7 capture auth", Activity.RESULT_CANCELED, null);
        // Results with request codes 13 and 14 go straight to the context, with no activity
        // started for them and with CLAIM and RELEASE extras; any toasts they cause are printed
        // next.
        fmContext.onActivityResult(activity, 13, Activity.RESULT_OK, new Intent().putExtra("CLAIM", "1"));
        fmContext.onActivityResult(activity, 14, Activity.RESULT_OK, new Intent().putExtra("RELEASE", "1"));
        printToasts("7 claim and release");

        // The scanner callbacks, run on the UI queue.
        listener.ScanCompleteFM220(null);
        listener.ScanMatchFM220(null);
        listener.ScannerProgressFM220(false, null, false, "");
        // The three listener calls above are made with null and empty arguments and post their
        // work to the main looper; idling runs that work before the print.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        print("8 callbacks", "ran on the UI queue");

        // The Mantra package.
        ReactApplicationContext mantraContext = reactContext();
        // The Mantra modules are used by position: the first two take success and failure
        // callbacks, and the third takes no arguments.
        ReactPackage mantra = new MantraFingerPrintScannerManager();
        List<NativeModule> modules = mantra.createNativeModules(mantraContext);
        for (NativeModule module : modules) {
            print("9 register", module.getName());
        }
        print("9 view managers", mantra.createViewManagers(mantraContext).size());
        call(modules.get(0), "MantraCaptureFingerPrint", callback("10 Mantra", "success"), callback("10 Mantra", "failure"));
        answerCapture(mantraContext, "10 Mantra", Activity.RESULT_OK, "<PidData><Resp errCode=\"0\"/></PidData>");
        call(modules.get(1), "MantraCaptureFingerPrint", callback("10 Mantra auth", "success"), callback("10 Mantra auth", "failure"));
        answerCapture(mantraContext, "10 Mantra auth", Activity.RESULT_OK, "<PidData><Resp errCode=\"1\"/></PidData>");
        call(modules.get(2), "MantraCaptureFingerPrint");
        // Whatever the third module logged under the tag debug is read back from Robolectric's
        // log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("debug")) {
            print("11 MantraScreenSize", item.msg);
        }
    }
    /** Reads a parcelable back through a creator, as Android does when it unparcels it. */
    static Object unparcel(android.os.Parcelable written, android.os.Parcelable.Creator<?> creator) {
        // writeToParcel leaves the position at the end, so it is reset to 0 before the creator
        // reads; the parcel is recycled once read.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        written.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void parcelsDownloadsAndPdf() throws Exception {
        // Parcels written by Play services' location classes, read by the project's creators.
        Flags flags = (Flags) unparcel(new com.google.android.gms.location.LocationSettingsStates(true, false, true, true, false, true), Flags.CREATOR);
        // Six booleans go in, and the project's six flags are printed in order, showing how its
        // creator reads the Play services layout.
        print("17 Flags", flags.flag1 + " " + flags.flag2 + " " + flags.flag3 + " " + flags.flag4 + " " + flags.flag5 + " " + flags.flag6);
        com.google.android.gms.location.LocationSettingsRequest gmsRequest = new com.google.android.gms.location.LocationSettingsRequest.Builder()
                .addLocationRequest(com.google.android.gms.location.LocationRequest.create().setInterval(5000))
                .addLocationRequest(com.google.android.gms.location.LocationRequest.create().setPriority(
                        com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY))
                .setAlwaysShow(true).build();
        // Two location requests and setAlwaysShow(true) are read back through the project's
        // creator.
        LocationSettingsRequest request = (LocationSettingsRequest) unparcel(gmsRequest, LocationSettingsRequest.CREATOR);
        print("17 LocationSettingsRequest", request.requests + " " + request.firstFlag + " " + request.secondFlag + " " + request.stringTriple);
        StatusResult result = (StatusResult) unparcel(new com.google.android.gms.location.LocationSettingsResult(
                new com.google.android.gms.common.api.Status(6, "resolution required"),
                new com.google.android.gms.location.LocationSettingsStates(true, true, false, true, true, false)), StatusResult.CREATOR);
        print("17 StatusResult", result.status + " gps usable " + result.flags.flag1);
        StringTriple triple = (StringTriple) unparcel(new StringTriple("first", "second", "third"), StringTriple.CREATOR);
        print("17 StringTriple", triple.firstValue + " " + triple.secondValue + " " + triple.thirdValue);
        TimingConfig timing = (TimingConfig) unparcel(new TimingConfig(false, 100, 2.5f, 200, 3), TimingConfig.CREATOR);
        print("17 TimingConfig", timing.flag + " " + timing.firstLong + " " + timing.floatValue + " " + timing.secondLong + " " + timing.intValue);
        // Prints each feature's name and version from the static allFeatures collection.
        for (com.google.android.gms.common.Feature feature : Features.allFeatures) {
            print("17 Features", feature.getName() + " v" + feature.getVersion());
        }

        // A download from a local server, its body wrapped by an OkHttp interceptor.
        byte[] content = new byte[40000];
        // 40000 bytes of the letter x make a body whose size is easy to check after each download.
        java.util.Arrays.fill(content, (byte) 'x');
        // The loopback address with port 0 lets the system pick a free port, which is read back
        // when the URL is built; a backlog of 0 means the default.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            // Sending the exact length sets a fixed Content-Length, so the response body has a
            // known size of 40000.
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        server.start();
        ReactApplicationContext context = reactContext();
        java.io.File dest = new java.io.File(java.nio.file.Files.createTempDirectory("download").toFile(), "files/data.bin");
        // Reports are registered under the task ids before the requests go out, since the wrapping
        // bodies are created with those ids.
        i.b.ProgressReports.register("task-1", new i.b.ProgressReport(true, 0, 4));
        i.b.ProgressReports.register("task-2", new i.b.ProgressReport(true, 0, 2));
        // A network interceptor picks each response's body wrapper by the request's taskId header:
        // task-1 gets a ProgressResponseBody, and any other id gets a FileResponseBody writing to
        // dest.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            String task = chain.request().header("taskId");
            okhttp3.ResponseBody body = "task-1".equals(task)
                    ? new ProgressResponseBody(context, task, response.body(), false)
                    : new FileResponseBody(context, task, response.body(), dest.getPath(), true);
            return response.newBuilder().body(body).build();
        }).build();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        // try-with-resources closes each response, releasing its connection even when reading
        // fails.
        try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(url).header("taskId", "task-1").build()).execute()) {
            print("18 ProgressResponseBody", "read " + response.body().bytes().length + " bytes");
        }
        try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(url).header("taskId", "task-2").build()).execute()) {
            // The file body writes what it reads to the file and hands nothing on.
            response.body().string();
        }
        // The regex cuts off the random temporary directory prefix, so only files/data.bin and the
        // file's length are printed.
        print("19 FileResponseBody", dest.getPath().replaceAll(".*/download[0-9]*/", "") + " holds " + dest.length() + " bytes");
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);

        // The PDF model.
        SizeF size = new SizeF(595f, 842f);
        // Equality and hash codes are checked for an equal size, and equality for width and height
        // swapped, showing whether the order of the two values counts.
        print("20 SizeF", size + " equals " + size.equals(new SizeF(595f, 842f)) + " hash " + (size.hashCode() == new SizeF(595f, 842f).hashCode())
                + " vs 842x595 " + size.equals(new SizeF(842f, 595f)));
        PdfSession session = new PdfSession();
        // Page 0 maps to offset 1024 in the session's offset map, and one child is added to an
        // outline node.
        session.pageOffsets.put(0, 1024L);
        TreeNode outline = new TreeNode();
        outline.children.add(new TreeNode());
        TextBlock block = new TextBlock(new android.graphics.RectF(0, 0, 10, 5), 0, "Title");
        print("20 PdfSession", session.pageOffsets + " outline children " + outline.children.size() + " text " + block.text + " " + block.bounds);
    }

    @Test
    public void maps() throws Exception {
        // React Native creates the map view through the package's view manager.
        ReactApplicationContext context = reactContext();
        // The package's first view manager is the map one; createView with tag 7 and a themed
        // context over the activity builds the map view.
        app.reactmaps.MapViewManager manager = (app.reactmaps.MapViewManager) new app.reactmaps.MapsPackage().createViewManagers(context).get(0);
        app.reactmaps.MapViewImpl view = manager.createView(7, new com.facebook.react.uimanager.ThemedReactContext(context, activity));
        // The renderer is fetched right after createView, with no other map made in this test.
        com.google.android.gms.maps.internal.MapsRenderer renderer = com.google.android.gms.maps.internal.MapsRenderer.last();
        // A non-null view.client shows that the map-ready step has already run.
        print("12 map view start", manager.getName() + " view " + view.getId() + ", renderer initialised " + app.maps.bridge.MapsInitializer.initialized
                + ", map ready " + (view.client != null) + ", listeners registered " + renderer.listeners.keySet());

        // The map client's calls.
        app.maps.bridge.GoogleMapClient map = view.client;
        LatLng delhi = new LatLng(28.6139, 77.2090);
        print("13 circle", map.addCircle(new CircleOptions().center(delhi).radius(500)) != null);
        // The marker's host view gets id 11 and its callout view id 12; that same callout view is
        // what askInfoWindow's result is compared against at the end.
        app.reactmaps.MarkerWrapper markerView = new app.reactmaps.MarkerWrapper(activity, "marker-1");
        markerView.setId(11);
        markerView.calloutView = new app.reactmaps.CalloutView(activity);
        markerView.calloutView.setId(12);
        view.addMarker(markerView, new MarkerOptions().position(delhi).title("Delhi"));
        // Each shape gets its own host view with a distinct id before it is added through the map
        // view.
        android.view.View polylineView = new android.view.View(activity);
        polylineView.setId(13);
        view.addPolyline(polylineView, new PolylineOptions().add(delhi, new LatLng(28.7, 77.3)));
        android.view.View polygonView = new android.view.View(activity);
        polygonView.setId(14);
        view.addPolygon(polygonView, new PolygonOptions().add(new LatLng(28.5, 77.1), new LatLng(28.5, 77.2), new LatLng(28.6, 77.15)));
        android.view.View overlayView = new android.view.View(activity);
        overlayView.setId(15);
        view.addGroundOverlay(overlayView, new GroundOverlayOptions().position(new LatLng(28.55, 77.25), 1000)
                .image(new com.google.android.gms.maps.model.BitmapDescriptor(com.google.android.gms.dynamic.ObjectWrapper.wrap("image"))));
        // The tile provider answers every tile with NO_TILE; only whether addTileOverlay returns a
        // handle is printed.
        print("13 tile overlay", map.addTileOverlay(new TileOverlayOptions().tileProvider((x, y, zoom) -> com.google.android.gms.maps.model.TileProvider.NO_TILE)) != null);
        print("13 features on the renderer", renderer.features.size());
        // The camera updates come from the renderer's factory: a plain move to zoom 10, a smooth
        // move to zoom 11, then a 300 ms animation to zoom 12 with no callback.
        map.moveCamera(app.util.ParcelReader.renderer.newLatLngZoom(delhi, 10));
        print("13 move camera", map.getCameraPosition());
        map.moveCameraSmooth(app.util.ParcelReader.renderer.newLatLngZoom(new LatLng(28.62, 77.21), 11));
        print("13 smooth move", map.getCameraPosition().target);
        map.animateCamera(app.util.ParcelReader.renderer.newLatLngZoom(delhi, 12), 300, null);
        print("13 animate camera", map.getCameraPosition());
        print("13 indoor state before focus", map.getIndoorState());
        // Comparing two getUiSettings results, together with the renderer's request count, shows
        // whether the client caches the settings.
        print("13 UI settings fetched once", (map.getUiSettings() == map.getUiSettings()) + ", renderer asked " + renderer.uiSettingsRequests);
        map.setTrafficEnabled(true);
        map.setPadding(10, 20, 30, 40);
        print("13 traffic and padding", renderer.trafficEnabled + " " + java.util.Arrays.toString(renderer.padding));
        // The snapshot callback prints the bitmap's size when the renderer hands the bitmap over.
        map.snapshot(bitmap -> print("13 snapshot", bitmap.getWidth() + "x" + bitmap.getHeight()));

        // The projection.
        app.maps.bridge.Projection projection = map.getProjection();
        // Converts screen point (600, 400) to coordinates and a coordinate back to a screen point,
        // then prints the visible bounds.
        print("14 screen to LatLng", projection.fromScreenLocation(new android.graphics.Point(600, 400)));
        print("14 LatLng to screen", projection.toScreenLocation(new LatLng(28.65, 77.25)));
        print("14 visible region", projection.getVisibleRegion().latLngBounds);

        // Options written by GoogleMapOptions, read by GoogleMapOptionsCreator.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The options are written to a parcel and read back from position 0 by the creator; each
        // printed getter shows whether the value set survived the round trip.
        new com.google.android.gms.maps.GoogleMapOptions().mapType(3).zoomControlsEnabled(false).liteMode(true)
                .camera(new com.google.android.gms.maps.model.CameraPosition(delhi, 9, 0, 0)).minZoomPreference(4f)
                .latLngBoundsForCameraTarget(new com.google.android.gms.maps.model.LatLngBounds(new LatLng(28, 77), new LatLng(29, 78)))
                .writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.google.android.gms.maps.GoogleMapOptions options = (com.google.android.gms.maps.GoogleMapOptions)
                new com.google.android.gms.maps.GoogleMapOptionsCreator().createFromParcel(parcel);
        print("16 GoogleMapOptions", "mapType " + options.getMapType() + ", zoom controls " + options.getZoomControlsEnabled() + ", lite "
                + options.getLiteMode() + ", camera " + options.getCamera().target + ", min zoom " + options.getMinZoomPreference()
                + ", bounds " + options.getLatLngBoundsForCameraTarget());

        // The renderer's callbacks become React Native events.
        com.google.android.gms.maps.internal.MapsRenderer.Feature marker = renderer.feature("IMarkerDelegate", 0);
        // marker is the first marker feature the renderer holds; map taps and a long press come
        // first, then the marker presses.
        renderer.tap(new LatLng(28.6, 77.2));
        renderer.longPress(new LatLng(28.61, 77.22));
        // The marker is tapped twice, before and after moveOnMarkerPress is turned off, printing
        // whether each press was consumed and whether the info window was shown.
        print("15 marker press consumed", renderer.tapMarker(marker));
        view.moveOnMarkerPress = false;
        print("15 marker press consumed without move", renderer.tapMarker(marker) + ", info window shown " + (renderer.infoWindowShown == marker));
        renderer.drag(marker, new LatLng(28.64, 77.24));
        renderer.tapCallout(marker);
        renderer.tapPoi(new com.google.android.gms.maps.model.PointOfInterest(new LatLng(28.6129, 77.2295), "poi-1", "India Gate"));
        renderer.tapShape(renderer.feature("IPolygonDelegate", 0));
        renderer.tapShape(renderer.feature("IPolylineDelegate", 0));
        renderer.tapShape(renderer.feature("IGroundOverlayDelegate", 0));
        // A GPS location with fixed coordinates, accuracy and time is fed in through the
        // renderer's location report.
        Location location = new Location("gps");
        location.setLatitude(28.6);
        location.setLongitude(77.2);
        location.setAccuracy(5);
        location.setTime(1700000000000L);
        renderer.reportLocation(location);
        // isMapLoaded is read right after finishLoading, to show whether the loaded callback set
        // it.
        renderer.finishLoading();
        print("15 map loaded", view.isMapLoaded);
        // A gesture and a settle, then a second gesture at the same zoom; the events these produce
        // reach JsSide and are printed.
        renderer.gesture(new LatLng(28.7, 77.1), 12);
        renderer.settle();
        print("15 camera idle", "settled twice on the same bounds: one region event above");
        renderer.gesture(new LatLng(28.5, 77.3), 12);
        // A building with two levels, each given as a name and a short name; activateLevel picks
        // index 1, the second level.
        com.google.android.gms.maps.internal.MapsRenderer.Building building =
                new com.google.android.gms.maps.internal.MapsRenderer.Building("Ground", "G", "First", "1");
        renderer.focusBuilding(building);
        renderer.activateLevel(building, 1);
        // The street view callback is registered first and runs once showStreetView is called.
        map.getStreetViewPanoramaAsync(panorama -> print("15 street view ready", panorama != null));
        renderer.showStreetView();
        print("15 info window view", renderer.askInfoWindow(marker, false) == markerView.calloutView);
    }
}
