/*
 * Brings up the sensor and reads its memory through static methods that share one UsbTransport,
 * one SensorSettings and one reentrant lock. initialize opens the transport and repairs an
 * out-of-range calibration pair in device memory. It then patches gain and exposure in a copy of
 * the 0x40-byte block and passes that copy to NativeApi and the device. readId and readDeviceInfo
 * return -1 while transport is null, which is the case before initialize has run and again after
 * close.
 */
package usb.fingerprint;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import com.startek.fingerprint.library.NativeApi;

import java.util.concurrent.locks.ReentrantLock;

public abstract class FingerprintDriver {
    
    /**
     * Reentrant because writeVerified holds it while writeMemory and readMemory lock it again.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    
    /**
     * Created by initialize when null and set back to null by close, so the next initialize builds
     * a fresh one.
     */
    public static UsbTransport transport;
    public static SensorSettings settings;
    
    /**
     * Returns 0 on success and -1 if any step throws; twoNineties only picks the default gain.
     */
    public static int initialize(UsbDeviceConnection connection, UsbDevice device, boolean twoNineties) {
        try {
            if (transport == null) {
                transport = new UsbTransport(null);
            }
            if (settings == null) {
                settings = new SensorSettings(null);
            }
            
            UsbTransport.open(transport, connection, device);
            NativeApi.setFileDescriptor(transport.fileDescriptor);

            byte[] data = UsbTransport.readBlock(transport);
            byte[] info = UsbTransport.readInfo(transport);
            final String serialNumber = new String(info, "UTF-8").substring(0, 8);
            // Two calibration values stored big-endian in bytes 8-9 and 10-11
            double storedFirst = (data[8] & 0xFF) * 256.0 + (data[9] & 0xFF);
            double storedSecond = (data[10] & 0xFF) * 256.0 + (data[11] & 0xFF);
            // Example: stored 360 gives first = 264/256*360 = 371.25, and stored 256 gives second
            // = 324; ratio truncates both, so 371/324 ≈ 1.145 is in range and nothing is
            // rewritten.
            double first = 264 / 256.0 * storedFirst;
            double second = 324 / 256.0 * storedSecond;
            double ratio = (double) (int) first / (int) second;
            // Rewrite the calibration values when their ratio is out of range
            if (ratio < 1.09 || ratio > 1.20) {

                // Keeps whichever value sits in its band and rebuilds the other at a 1.13 ratio.
                // If first is outside 350–400 and 500–550 while second is inside 310–340 or
                // 450–500, first = second*1.13, so 320 gives 361.6. If second is outside its band
                // while first is inside, second = first/1.13. Every other case falls back to 372
                // and 327.
                if ((first <= 550 && first >= 350 && (first <= 400 || first >= 500)) ||
                    ((second <= 450 || second >= 500) && (second <= 310 || second >= 340))) {

                    if ((second <= 500 && second >= 310 && (second <= 340 || second >= 450)) ||
                        ((first <= 500 || first >= 550) && (first <= 350 || first >= 400))) {

                        first = 372.0;
                        second = 327.0;

                    } else {
                        second = first / 1.13;
                    }
                } else {
                    first = second * 1.13;
                }

                double newStoredFirst = (int) (first * 256.0 / 264);
                double newStoredSecond = (int) (second * 256.0 / 324);
        
                // Splits into high and low bytes by repeated subtraction, the same as /256 and
                // %256; the defaults 372 and 327 truncate to 360 and 258, giving 1,104 and 1,2.
                byte firstHigh = 0x0;
                int firstRest = (int) newStoredFirst;
                while (firstRest >= 256) {
                    firstHigh++;
                    firstRest -= 256;
                }
                
                byte secondHigh = 0x0;
                int secondRest = (int) newStoredSecond;
                while (secondRest >= 256) {
                    secondHigh++;
                    secondRest -= 256;
                }
        
                byte[] dataBuf = new byte[4];
                dataBuf[0] = firstHigh;
                dataBuf[1] = (byte) firstRest;
                dataBuf[2] = secondHigh;
                dataBuf[3] = (byte) secondRest;
        
                UsbTransport.writeVerified(transport, 8, 4, dataBuf);
        
                // Data needs to get refreshed after changing things up
                data = UsbTransport.readBlock(transport);
            }
            // These patches change only the copy passed to NativeApi and SensorSettings, never
            // device memory.
            data[0] = 0x46;
            if (twoNineties) {
                // Gain outside 20–40 becomes 28 with twoNineties, else 26; as a signed byte, a
                // stored value above 127 reads negative and is replaced too.
                if (data[0x10] < 20 || data[0x10] > 0x28) {
                    data[0x10] = 0x1c;
                }
            } else {
                if (data[0x10] < 20 || data[0x10] > 0x28 ) {
                    data[0x10] = 0x1a;
                }
            }
            // The exposure byte is always overwritten: 120 for the two listed serial strings, 25
            // otherwise.
            if (serialNumber.equals("01/10/12") || serialNumber.equals("08/30/12")) {
                data[0x13] = 120;
            } else {
                data[0x13] = 25;
            }
            NativeApi.setEEPROM(data);

            settings.gain = data[0x10];
            settings.exposure = data[0x13];
            UsbTransport.applySettings(transport, settings);
            UsbTransport.applySettingsSlow(transport, settings);
        } catch (Exception e) {
            return -1;
        }
    
        return 0;
    }
    
    /**
     * Shuts down the shared transport first, then releases iface and closes the caller's
     * connection; exceptions are printed, never thrown.
     */
    public static void close(UsbDeviceConnection connection, UsbInterface iface) {
        try {
            UsbTransport current = transport;
            if (current != null) {
                try {
                    UsbDeviceConnection currentConnection = current.connection;
                    if (currentConnection != null) {
                        currentConnection.close();
                        current.connection = null;
                    }
                    current.inEndpoint = null;
                    current.outEndpoint = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transport = null;
            }
            if (connection != null) {
                connection.releaseInterface(iface);
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * snBuffer needs at least 8 slots; a shorter one throws inside the try and yields -1.
     */
    public static int readId(byte[] snBuffer) {
        try {
            if (transport != null) {
                byte[] data = transport.readMemory(0x40, 8);
                System.arraycopy(data, 0, snBuffer, 0, 8);
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Zero-fills buffer past the 9 bytes read; a buffer under 9 bytes throws and yields -1.
     */
    public static int readDeviceInfo(byte[] buffer) {
        try {
            if (transport != null) {
                byte[] data = transport.readMemory(0x30, 9);
                System.arraycopy(data, 0, buffer, 0, data.length);
                for (int i = data.length; i < buffer.length; i++) {
                    buffer[i] = 0;
                }
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }
}
