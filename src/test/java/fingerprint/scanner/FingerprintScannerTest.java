/*
 * Tests FingerprintScanner directly, with no React context, against devices made by FM220Device
 * and registered with the UsbManager shadow. It covers each numbered connect message, replacing a
 * bad device id with a generated one, and matching templates built by template() from seeded
 * random minutiae. The scanner is built from the application, null and a flag for whether a device
 * key is required.
 */
package fingerprint.scanner;

import android.app.Application;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Random;

import fm220.FM220Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FM220Device.class)
public class FingerprintScannerTest {
    private Application app;
    private UsbManager usb;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        usb = (UsbManager) app.getSystemService(UsbManager.class);
    }

    private UsbDevice attach(String name, int product, String info, String id, String key, boolean permission) {
        // The calibration pair is fixed at 360/260. info is the serial-date string, id the stored
        // device id, and key the stored device key or null.
        UsbDevice device = FM220Device.create(name, product, info, id, key, 360, 260);
        shadowOf(usb).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    private FingerprintScanner scanner(boolean requireKey) {
        return new FingerprintScanner(app, null, requireKey);
    }

    @Test
    public void connectReadIdAndDisconnect() throws Exception {
        UsbDevice device = attach("/dev/bus/usb/003/001", 33312, "01/10/12", "FM220A01", null, true);
        FingerprintScanner scanner = scanner(false);
        ScanResult result = scanner.connect(usb, device, "");
        assertTrue(result.success);
        assertEquals("FM220A01", result.deviceId);
        assertEquals("FM220A01", scanner.readDeviceId());
        assertFalse(scanner.getRequireKey());
        // Serial date 01/10/12 selects exposure 120, sent doubled to the sensor.
        assertTrue(FM220Device.devices.get(device.getDeviceName()).commands.contains("5d 80 f0"));
        // After disconnect, readDeviceId gives an empty string.
        scanner.disconnect();
        assertEquals("", scanner.readDeviceId());
    }

    @Test
    public void connectErrors() {
        FingerprintScanner scanner = scanner(true);
        UsbDevice locked = attach("/dev/bus/usb/003/002", 33317, "08/30/12", "FM220B02", null, false);
        // A null manager is reported as 101 before permission is considered, and an unpermitted
        // device as 102.
        assertEquals("101 :- Usb Manager not configured.", scanner.connect(null, locked, "").message);
        assertEquals("102 :- Usb permission not granted.", scanner.connect(usb, locked, "").message);

        UsbDevice keyed = attach("/dev/bus/usb/003/003", 33317, "08/30/12", "FM220C03", "TELECOM1", true);
        // A device holding a key, connected by a scanner that requires one and given an empty
        // string, fails with 104.
        ScanResult mismatch = scanner.connect(usb, keyed, "");
        assertFalse(mismatch.success);
        assertEquals("104 :- DeviceKey does not match!!", mismatch.message);

        UsbDevice shortInfo = attach("/dev/bus/usb/003/004", 33312, "\u00e9\u00e9\u00e9\u00e9", "FM220D04", null, true);
        // An info field of four non-ASCII characters is not a usable date, so connect fails with
        // 203.
        assertEquals("203 :- Device connect failed. \nTry again and connect properly!!", scanner(false).connect(usb, shortInfo, "").message);
        FM220Device.devices.get(shortInfo.getDeviceName()).openFails = true;
        // Once opening the device fails, the same device reports 202 instead, so the open failure
        // comes before the info check.
        assertEquals("202 :- USB Connection Failed.", scanner(false).connect(usb, shortInfo, "").message);
    }

    @Test
    public void invalidDeviceIdIsReplacedByGeneratedOne() {
        // An id containing '-' and '#' is rejected, and with requireKey set the scan still
        // succeeds under a generated id.
        UsbDevice device = attach("/dev/bus/usb/003/005", 33317, "08/30/12", "FM-22#05", null, true);
        ScanResult result = scanner(true).connect(usb, device, "");
        assertTrue(result.success);
        // "BK" and the month, day and hour of the connect.
        assertTrue(result.deviceId.matches("BK\\d{6}"));
        // The generated id is written back to device memory, 8 bytes at offset 0x30.
        assertEquals(result.deviceId, FM220Device.devices.get(device.getDeviceName()).read(0x30, 8));

        UsbDevice blank = attach("/dev/bus/usb/003/006", 33317, "08/30/12", "", null, true);
        // An empty stored id is replaced in the same way.
        assertTrue(scanner(true).connect(usb, blank, "").deviceId.matches("BK\\d{6}"));
    }

    /**
     * Builds a 124-byte record (28 + 16*6): an 8-byte header, the count in byte 27, then six bytes
     * per point. For x=300 the point begins 0x41, 44: 0x40 is ORed with the high x bits, then come
     * the low x bits, y as two bytes, one random byte and a zero.
     */
    private static String template(int shiftX, int seed) {
        int count = 16;
        byte[] record = new byte[28 + count * 6];
        System.arraycopy("FMR\0 20\0".getBytes(), 0, record, 0, 8);
        record[27] = (byte) count;
        // The same seed gives the same points, so template(15, 1) is template(0, 1) with every x
        // moved 15 to the right.
        Random random = new Random(seed);
        for (int i = 0; i < count; i++) {
            int x = 20 + random.nextInt(200) + shiftX;
            int y = 20 + random.nextInt(300);
            int at = 28 + i * 6;
            record[at] = (byte) (0x40 | (x >> 8));
            record[at + 1] = (byte) x;
            record[at + 2] = (byte) (y >> 8);
            record[at + 3] = (byte) y;
            record[at + 4] = (byte) random.nextInt(256);
        }
        return Base64.encodeToString(record, Base64.NO_WRAP);
    }

    @Test
    public void matchTemplatesComparesMinutiae() {
        FingerprintScanner scanner = scanner(false);
        // A uniform 15-pixel shift must still match, different seeds must not, and bytes that are
        // not a record must return false without throwing.
        assertTrue(scanner.matchTemplates(template(0, 1), template(15, 1)));
        assertFalse(scanner.matchTemplates(template(0, 1), template(0, 2)));
        assertFalse(scanner.matchTemplates(template(0, 1), Base64.encodeToString("not a record".getBytes(), Base64.NO_WRAP)));
    }
}
