// Stand-in for the FM220 fingerprint scanner itself (a device): a Robolectric shadow of
// UsbDeviceConnection that answers the driver's USB bulk protocol from an emulated memory, and
// a factory for the UsbDevice that Android would list for it (vendor 3018, interface 0 with bulk
// endpoints 1 in and out). Protocol: 0x51 hi lo reads one byte, 0x51/0x55 hi lo value writes one,
// 0x00 0x06 asks for the 9 info bytes, 0x5d sets a sensor register, 0x60 switches the LED.
package fm220;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(UsbDeviceConnection.class)
public class FM220Device extends ShadowUsbDeviceConnection {
    public static final int VENDOR = 3018;

    /** The emulated state of one attached scanner. */
    public static final class Memory {
        public final byte[] bytes = new byte[0x10000];
        public final byte[] info = new byte[9];
        public final List<String> commands = new ArrayList<>();
        public boolean openFails;
        int address;
        boolean infoRequested;

        /** The value at a driver address (0x1c00 + offset). */
        public int at(int offset) {
            return bytes[0x1c00 + offset] & 0xFF;
        }

        public String read(int offset, int length) {
            return new String(bytes, 0x1c00 + offset, length, StandardCharsets.UTF_8);
        }
    }

    public static final Map<String, Memory> devices = new HashMap<>();

    @RealObject
    private UsbDeviceConnection realConnection;

    /**
     * An FM220 with the given product id, info text (its first 8 characters are the serial date),
     * device id at 0x30, key at 0x40 (null for none) and calibration values at 8-9 and 10-11.
     */
    public static UsbDevice create(String name, int productId, String info, String deviceId, String key,
                                   int calibration1, int calibration2) {
        Memory memory = new Memory();
        byte[] infoBytes = info.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(infoBytes, 0, memory.info, 0, Math.min(9, infoBytes.length));
        put(memory, 8, new byte[] {(byte) (calibration1 >> 8), (byte) calibration1,
                (byte) (calibration2 >> 8), (byte) calibration2});
        put(memory, 0x10, new byte[] {30});
        put(memory, 0x30, deviceId.getBytes(StandardCharsets.UTF_8));
        if (key != null) {
            put(memory, 0x40, key.getBytes(StandardCharsets.UTF_8));
        }
        devices.put(name, memory);

        UsbInterface usbInterface = new UsbInterface(0, 0, "FM220", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "FM220", 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        return new UsbDevice.Builder(name, VENDOR, productId, 0, 0, 0, "Startek", "FM220", "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return info;
                    }
                });
    }

    private static void put(Memory memory, int offset, byte[] data) {
        System.arraycopy(data, 0, memory.bytes, 0x1c00 + offset, data.length);
    }

    private Memory memory() {
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        return devices.get(device.getDeviceName());
    }

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return true;
    }

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    @Implementation
    protected int getFileDescriptor() {
        return memory().openFails ? -1 : 7;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        Memory memory = memory();
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            if (memory.infoRequested) {
                memory.infoRequested = false;
                int count = Math.min(length, memory.info.length);
                System.arraycopy(memory.info, 0, buffer, offset, count);
                return count;
            }
            buffer[offset] = memory.bytes[memory.address];
            return 1;
        }
        int command = buffer[offset] & 0xFF;
        int address = ((buffer[offset + 1] & 0xFF) << 8) | (buffer[offset + 2] & 0xFF);
        if ((command == 0x51 || command == 0x55) && length == 4) {
            memory.bytes[address] = buffer[offset + 3];
        } else if (command == 0x51 && length == 3) {
            memory.address = address;
        } else if (command == 0x00 && buffer[offset + 1] == 0x06) {
            memory.infoRequested = true;
        } else {
            memory.commands.add(String.format("%02x %02x %02x", command, buffer[offset + 1], buffer[offset + 2]));
        }
        return length;
    }
}
