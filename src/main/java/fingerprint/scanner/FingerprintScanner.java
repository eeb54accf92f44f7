/*
 * Connects to a USB fingerprint reader through FingerprintDriver, reads and checks its device id,
 * and compares two Base64 minutiae templates with FPNative. connect stores the device, interface
 * and connection in public fields, and disconnect later closes those same objects. When requireKey
 * is set, connect also checks the key the device reports against a comma-separated list. If the
 * key text or the device id fails its check, connect closes the device, reopens it and initializes
 * it again, first writing a generated id when the id failed. connect reports every outcome,
 * including exceptions, in a ScanResult instead of throwing.
 */
package fingerprint.scanner;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Base64;

import com.startek.fingerprint.library.FPNative;
import com.startek.fingerprint.library.NativeApi;

import fingerprint.scanner.sdk.ScannerListener;

import usb.fingerprint.FingerprintDriver;
import usb.fingerprint.UsbTransport;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FingerprintScanner {

    /**
     * Stores requireKey and initializes the native library. Any exception inside the try is only
     * printed as a stack trace and never reaches the caller, so construction always completes.
     */
    public FingerprintScanner(Context contx, final ScannerListener listener, Boolean requireKey)
    {
        try {
            this.requireKey = requireKey;
            String fileRoot = contx.getFilesDir().getParentFile().getPath();
            NativeApi.init();

        } catch (Exception ex) {
            try {
                throw new Exception("Error initializing Native Libs. PL check SO files.");
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    /**
     * device, iface and connection hold the handles that connect opens and disconnect closes. Each
     * connect call closes the previous interface through the driver before overwriting them.
     */
    public UsbDevice device;
    public UsbInterface iface;
    public UsbDeviceConnection connection;
    /**
     * Boxed, so a null value makes the check in connect throw; that exception is caught there and
     * returned as a failed result.
     */
    public Boolean requireKey;

	/**
	 * Returns a ScanResult whose deviceId is filled only on success. Each failure carries a
	 * numbered message, and any exception becomes a failed result holding the exception text. A
	 * device with no interfaces falls through the try block to the 201 result.
	 */
	public ScanResult connect(UsbManager usbManager, UsbDevice usbDevice, String deviceKey) {

        ScanResult scanResult = new ScanResult();
        this.device = usbDevice;
        int i;
        // The key read by readId is eight bytes; the id buffers below are twice this size.
        int deviceIdLength = 8;
        byte[] deviceId = new byte[deviceIdLength];

        try {
            scanResult.deviceId = "";
            if (usbManager == null) {
                scanResult.success = false;
                scanResult.message = "101 :- Usb Manager not configured.";
                return scanResult;
            }

            if (!usbManager.hasPermission(usbDevice)) {
                scanResult.success = false;
                scanResult.message = "102 :- Usb permission not granted.";
                return scanResult;
            }

            if (usbDevice.getInterfaceCount() > 0) {
                // Releases whatever interface a previous connect left in place before the fields
                // are replaced.
                FingerprintDriver.close(connection, iface);

                iface = null;
                iface = usbDevice.getInterface(0);

                connection = null;
                connection = usbManager.openDevice(usbDevice);

                if(connection.getFileDescriptor() == -1){
                    scanResult.success = false;
                    scanResult.message = "202 :- USB Connection Failed.";
                    return scanResult;
                }

                // Releasing first and then claiming with force true lets Android detach any kernel
                // driver bound to the interface.
                connection.releaseInterface(iface);
                connection.claimInterface(iface, true);

                String deviceIdValue;
                // Key mode: initialize, read the key, compare it with deviceKey, then validate the
                // stored device id and reopen the device if either check failed.
                if(requireKey){
                    int initResult =  FingerprintDriver.initialize(connection, device, requireKey);
                    if(initResult < 0) {
                        FingerprintDriver.close(connection, iface);
                        scanResult.success = false;
                        scanResult.message = "203 :- Device connect failed. \nTry again and connect properly!!";
                        return scanResult;
                    }

                    FingerprintDriver.readId(deviceId);

                    // The eight key bytes are decoded as UTF-8. If the text fails the character
                    // pattern, the key is read once more after 100 ms.
                    String deviceKeyValue = (new String(deviceId, "UTF-8"));
                    if (!(deviceKeyValue.matches("^*[a-zA-Z0-9\\x20\\$\\!-_|{}`~]+$*"))) {
                        Thread.sleep(100);
                        FingerprintDriver.readId(deviceId);
                        deviceKeyValue = (new String(deviceId, "UTF-8"));
                    }

                    boolean deviceKeyValidation = false;
                    boolean deviceIdValidation = false;

                    // Only a key that passes the pattern is compared against the list. A key that
                    // still fails skips the comparison and leaves deviceKeyValidation false, which
                    // forces the reopen below instead of an error.
                    if((deviceKeyValue.matches("^*[a-zA-Z0-9\\x20\\$\\!-_|{}`~]+$*"))){

                        deviceKeyValidation = true;
                        // The list is split on commas with any surrounding whitespace, so "AB12 ,
                        // CD34" gives two entries. Each entry is trimmed and must equal the
                        // decoded key text exactly, and that text is not trimmed. A null deviceKey
                        // throws here and ends in the exception result.
                        List<String> deviceKeys = Arrays.asList(deviceKey.split("\\s*,\\s*"));
                        boolean isExists = false;

                        for(String key : deviceKeys){
                            if(key.trim().equals(deviceKeyValue)){
                                isExists = true;
                                break;
                            }
                        }

                        if (isExists == false) {
                            scanResult.success = false;
                            scanResult.message = "104 :- DeviceKey does not match!!";
                            return scanResult;
                        }
                    }

                    // readDeviceId is tried a second time when the first call returns an empty
                    // string.
                    deviceIdValue = readDeviceId();
                    if(deviceIdValue.equals("")){
                        deviceIdValue = readDeviceId();
                    }

                    // The id counts as valid unless it is empty, or longer than three characters
                    // and failing the pattern. Ids of one to three characters pass without any
                    // pattern check.
                    if(deviceIdValue.isEmpty() || (deviceIdValue.length() > 3 &&
                            !deviceIdValue.matches("^*[a-zA-Z0-9]*"))){

                    }else{
                        deviceIdValidation = true;
                    }

                    // The 104 key-mismatch case has already returned, so this block runs only for
                    // a key that failed the pattern or an invalid id.
                    if(!deviceKeyValidation || !deviceIdValidation) {

                        // Sixteen bytes: the generated id fills the first eight, and the rest stay
                        // zero.
                        byte[] bufferID = new byte[deviceIdLength * 2];

                        if(!deviceIdValidation) {
                            // fall back to a generated id and write it to the device
                            SimpleDateFormat sdf = new SimpleDateFormat("MMddHH", Locale.UK);
                            String currentDateSt = sdf.format(new Date());
                            // The generated id is BK plus month, day and hour as six digits. That
                            // is eight bytes, so it exactly fills the first half of bufferID.
                            // deviceIdValue keeps this text, and it is what a successful result
                            // reports.
                            deviceIdValue = "BK" + currentDateSt;
                            byte[] generatedId = deviceIdValue.getBytes("UTF-8");
                            for (i = 0; i < generatedId.length && i < deviceIdLength; i++) {
                                bufferID[i] = generatedId[i];
                            }
                            for (i = deviceIdLength; i < deviceIdLength * 2; i++) {
                                bufferID[i] = 0;
                            }
                            // The write is skipped when the driver has no transport. A failed
                            // write is only printed; the reopen goes ahead either way.
                            try {
                                UsbTransport obj = FingerprintDriver.transport;
                                if (obj != null) {
                                    UsbTransport.writeVerified(obj, 48, 9, bufferID);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        FingerprintDriver.close(connection, iface);
                        connection.close();

                        // After the old connection is fully closed and 100 ms pass, the interface
                        // and connection are taken again from the same device, repeating the first
                        // open.
                        Thread.sleep(100);
                        iface = null;
                        iface = usbDevice.getInterface(0);

                        connection = null;
                        connection = usbManager.openDevice(usbDevice);

                        if (connection.getFileDescriptor() == -1) {
                            scanResult.success = false;
                            scanResult.message = "203 :- Device connect failed. \nTry again and connect properly!!";
                            return scanResult;
                        }

                        connection.releaseInterface(iface);
                        connection.claimInterface(iface, true);

                        // The driver is closed once more on the new connection before initialize
                        // runs on it.
                        FingerprintDriver.close(connection, iface);


                        if (FingerprintDriver.initialize(connection, device, requireKey) < 0) {
                            FingerprintDriver.close(connection, iface);
                            scanResult.success = false;
                            scanResult.message = "203 :- Device connect failed. \nTry again and connect properly!!";
                            return scanResult;
                        }
                    }
                } else
                {
                    // Without a key requirement, only initialize and the id read are done. No id
                    // check applies, so an empty id can come back with success true.
                    int initResult =  FingerprintDriver.initialize(connection, device, requireKey);
                    if(initResult < 0){
                        FingerprintDriver.close(connection, iface);
                        scanResult.success = false;
                        scanResult.message = "203 :- Device connect failed. \nTry again and connect properly!!";
                        return scanResult;
                    }

                    deviceIdValue = readDeviceId();
                    if(deviceIdValue.equals("")){
                        deviceIdValue = readDeviceId();
                    }
                }

                scanResult.deviceId = deviceIdValue;
                scanResult.success = true;
                scanResult.message = "";
                return scanResult;

            }
    } catch (Exception ex) {
            scanResult.success = false;
            scanResult.message = "Exception:-"  + ex.getMessage();
            return scanResult;
        }

        // Reached only when the device reports no interfaces.
        scanResult.success = false;
        scanResult.message = "201 :- USB Interface failed.";
        return scanResult;
    }

    /**
     * Both strings are Base64-decoded and passed to the native ISO minutiae matcher. Any score of
     * zero or more returns true. A decode error or any other exception returns false.
     */
    public boolean matchTemplates(String fingerPrint1, String fingerPrint2) {
        try {
            byte[] regeneratedFinger1Minu360 = Base64.decode(fingerPrint1, Base64.DEFAULT);
            byte[] regeneratedFinger2Minu360 = Base64.decode(fingerPrint2, Base64.DEFAULT);

            if (regeneratedFinger1Minu360 != null && regeneratedFinger2Minu360 != null) {
                int score = FPNative.FP_ISOminutiaMatch360Ex(regeneratedFinger1Minu360, regeneratedFinger2Minu360);
                return score >= 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

	public boolean getRequireKey() {
		return this.requireKey;
	}

    /**
     * Reads a sixteen-byte info block through the driver and returns it as trimmed text. It
     * returns an empty string when the first seven bytes are all zero, when a later read disagrees
     * with the first, or when nothing remains after trimming. Each read is preceded by a 20 ms
     * pause.
     */
    public final String readDeviceId() throws UnsupportedEncodingException {

        int deviceIdLength = 8;
        int i;
        byte[] buffer = new byte[deviceIdLength * 2];

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        FingerprintDriver.readDeviceInfo(buffer);

        // The eighth byte is not part of this all-zero test.
        if((buffer[0] == 0 && buffer[1] == 0 && buffer[2] == 0 && buffer[3] == 0)
        && (buffer[4] == 0 && buffer[5] == 0 && buffer[6] == 0)){
            return "";
        }

        // read again once if any of the first bytes is still empty
        for(i=0; i<4; i++){
            if(buffer[i] != 0){
                continue;
            }

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FingerprintDriver.readDeviceInfo(buffer);
            break;
        }

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A separate read must match the kept buffer byte for byte; otherwise the method returns
        // an empty string.
        byte[] retIDcheck = new byte[deviceIdLength * 2];
        FingerprintDriver.readDeviceInfo(retIDcheck);

        if (Arrays.equals(buffer, retIDcheck)) {
            // Walks back from index 15. Zero or negative bytes become zero, any positive byte
            // above index 8 becomes zero, and index 8 is kept only if it lies in 48 to 57.
            // Scanning stops at the first byte kept. With eight valid bytes in front, 50 at index
            // 8 gives nine characters, while 65 there gives eight.
            for (i = (deviceIdLength * 2) - 1; i >= 0; i--) {
                if (buffer[i] <= 0) {
                    buffer[i] = 0;
                } else if (i > deviceIdLength) {
                    buffer[i] = 0;
                } else if (i == deviceIdLength && (buffer[i] < 48 || buffer[i] > 57)) {
                    buffer[i] = 0;
                } else break;
            }

            // trim also strips the zero bytes written above, because they decode to control
            // characters.
            String sString = new String(buffer, "UTF-8").trim();
            if (sString.length() == 0) {
                return "";
            }

            return sString;
        }

        return "";
    }

    /**
     * Waits 300 ms in two steps, closes the driver on the stored handles, then closes the
     * connection. Exceptions from each step are discarded, so a null connection left by a failed
     * or missing connect does not propagate.
     */
    public void disconnect() {
        try {
            Thread.sleep(150);
            Thread.sleep(150);
            FingerprintDriver.close(connection, iface);
        } catch (Exception e1) {
            e1.getMessage();
        }
        try {
            connection.close();
        } catch (Exception e2) {
            e2.getMessage();
        }
    }
}
