/*
 * Carries raw bulk transfers to the sensor over endpoint 1 in each direction. Memory is reached
 * one byte per exchange: the offset is added to 0x1c00 and sent as a high and a low byte after a
 * command byte, with 10 ms pauses around each transfer. open must run first to set the connection
 * and endpoints the transfer methods use. readBlock, readInfo, readMemory, writeMemory,
 * writeVerified and applySettings hold FingerprintDriver.lock while they transfer.
 */
package usb.fingerprint;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.startek.fingerprint.library.NativeApi;

import java.util.Arrays;

public class UsbTransport {
    /**
     * Set by open; FingerprintDriver.close nulls connection and both endpoints.
     */
    public UsbDeviceConnection connection;
    /**
     * Copied from the connection by open and handed to NativeApi by initialize.
     */
    public int fileDescriptor;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    
    public UsbTransport(ConstructorTag tag) { }
    
    // Claims the first interface and picks endpoint 1 in each direction
    public static void open(
            UsbTransport self,
            UsbDeviceConnection connectionIn,
            UsbDevice device) {
        try {
            self.connection = connectionIn;
            self.fileDescriptor = self.connection.getFileDescriptor();

            UsbInterface iface = device.getInterface(0);
            // With force set to true, any kernel driver bound to the interface is detached before
            // it is claimed.
            self.connection.claimInterface(iface, true);

            NativeApi.setInterface(self.connection.getFileDescriptor());

            // Endpoints with a number other than 1 are skipped; if none match, the field keeps its
            // prior value, which is null on a fresh transport.
            for (int i=0; i<iface.getEndpointCount(); i++) {
                UsbEndpoint ifaceEp = iface.getEndpoint(i);

                if (ifaceEp.getDirection() == UsbConstants.USB_DIR_OUT) {
                    final int epNumber = ifaceEp.getEndpointNumber();
                    switch (epNumber) {
                        case 0:
                            break;
                        case 1:
                            self.outEndpoint = ifaceEp;
                            break;
                        default:
                            break;
                    }
                } else if (ifaceEp.getDirection() == UsbConstants.USB_DIR_IN) {
                    final int epNumber = ifaceEp.getEndpointNumber();
                    switch(epNumber) {
                        case 0:
                            break;
                        case 1:
                            self.inEndpoint = ifaceEp;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Printed and passed on, so initialize() reports the failed open.
            e.printStackTrace();
            throw e;
        }
    }
    
    // Reads 0x30 bytes one at a time; stops at the first failed transfer
    public static byte[] readBlock(UsbTransport self) {
        FingerprintDriver.lock.lock();
        
        // Only indexes 0–0x2f are filled, so 0x30–0x3f stay zero; initialize reads no further than
        // 0x13.
        byte[] data = new byte[0x40];
        
        try {
            for (int address = 0; address < 0x30; address ++) {
                byte readMem = 0;
                
                try {
                    try{Thread.sleep(10);}catch (InterruptedException ie) {ie.printStackTrace();}

                    byte[]data2 = new byte[0x10];

                    data2[0] = 0x51;
                    // Example: offset 8 becomes 0x1c08, sent as 0x1c then 0x08.
                    data2[1] = (byte)((0x1c00 + address) >> 8);
                    data2[2] = (byte)((0x1c00 + address) & 0x00ff);
                    self.connection.bulkTransfer(self.outEndpoint, data2, 3, 500);

                    try{Thread.sleep(10);}catch (InterruptedException ie) {ie.printStackTrace();}

                    self.connection.bulkTransfer(self.inEndpoint, data2, 0x01, 1000);

                    readMem = data2[0];
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                
                data[address] = readMem;
            }
        } finally {
            FingerprintDriver.lock.unlock();
        }
    
        return data;
    }
    
    public static byte[] readInfo(UsbTransport self) {
        FingerprintDriver.lock.lock();
    
        // The same array holds the two-byte 0x00,0x06 request and then receives the 9-byte reply,
        // whose first 8 bytes initialize decodes as text.
        byte[] data = new byte[9];
        try {
            data[0] = 0x00;
            data[1] = 0x06;
            self.connection.bulkTransfer(self.outEndpoint, data, 2, 500);
            self.connection.bulkTransfer(self.inEndpoint, data, 9, 1000);
        } finally {
            FingerprintDriver.lock.unlock();
        }
    
        return data;
    }
    
    /**
     * Sends only the first 3 of the 16 bytes with a 200 ms timeout and returns bulkTransfer's
     * result, a byte count or a negative error.
     */
    public final int sendCommand(byte b1, byte b2, byte b3) {
        final byte[] command = new byte[16];
        command[0] = b1;
        command[1] = b2;
        command[2] = b3;
        return connection.bulkTransfer(outEndpoint, command, 3, 200);
    }
    
    public static void applySettings(
            UsbTransport self,
            SensorSettings settings) {
        FingerprintDriver.lock.lock();
        try {
            self.sendCommand((byte)0x5d, (byte)0x35, (byte)0);
            self.sendCommand((byte)0x5d, (byte)0x80, settings.gain);
            // Exposure is doubled before the split: 25 becomes 50, sent as 0 and 50; 120 becomes
            // 240, sent as 0 and (byte)240.
            int exposure = settings.exposure * 2;
            self.sendCommand((byte)0x5d, (byte)0x09, (byte)(exposure / 256));
            self.sendCommand((byte)0x5d, (byte)0x80, (byte)(exposure % 256));
        } finally {
            FingerprintDriver.lock.unlock();
        }
    }
    
    public static void applySettingsSlow(
            UsbTransport self,
            SensorSettings settings) {
        // The 0x60,0x04 command and a 500 ms pause come before the four 0x5d writes, which here
        // carry exposure undoubled, so 120 is sent as 0 and 120.
        byte[] ledCommand = new byte[16];
        ledCommand[0] = 0x60;
        ledCommand[1] = 0x04;
        self.connection.bulkTransfer(self.outEndpoint, ledCommand, 2, 500);
        
        try{Thread.sleep(500);}catch (InterruptedException e){e.printStackTrace();}
    
        self.sendCommand((byte)0x5d, (byte)0x35, (byte)0);
        self.sendCommand((byte)0x5d, (byte)0x80, settings.gain);
        self.sendCommand((byte)0x5d, (byte)0x09, (byte)(settings.exposure / 256));
        self.sendCommand((byte)0x5d, (byte)0x80, (byte)(settings.exposure % 256));
    }
    
    // Reads byte by byte; stops at the first failed transfer
    public final byte[] readMemory(int address, int length) {
        FingerprintDriver.lock.lock();
        byte[] buffer = new byte[length];
        try {
            // Each byte's device address is 0x1c00 plus address plus i, so address 0x40 with i 3
            // sends 0x1c,0x43; slots after an early break stay zero.
            for (int i = 0; i < length; i++) {
                byte memRead = 0;
                
                try {
                    try{Thread.sleep(10);}catch(InterruptedException ie){ie.printStackTrace();}
    
                    byte[] data2 = new byte[0x10];
                    data2[0] = 0x51;
                    data2[1] = (byte)((0x1c00 + address + i) >> 8);
                    data2[2] = (byte)((0x1c00 + address + i) & 0x00ff);
                    connection.bulkTransfer(outEndpoint, data2, 3, 500);
    
                    try{Thread.sleep(10);}catch (InterruptedException ie) {ie.printStackTrace();}
    
                    connection.bulkTransfer(inEndpoint, data2, 0x01, 1000);
    
                    memRead = data2[0];
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
    
                buffer[i] = memRead;
            }
        } finally {
            FingerprintDriver.lock.unlock();
        }
        return buffer;
    }
    
    /**
     * Sends the command, address high, address low and buffer[i] as one 4-byte packet per byte.
     * buffer needs at least length bytes, and the result is 0 whatever the transfers return.
     */
    public final int writeMemory(byte command, int address, int length, byte[] buffer) {
        FingerprintDriver.lock.lock();
        try {
            for (int i = 0; i < length; i++) {
                try{Thread.sleep(10);}catch (InterruptedException e) {e.printStackTrace();}
    
                byte[] data2 = new byte[0x10];
                data2[0] = command;
                data2[1] = (byte) ((0x1c00 + address + i) >> 8);
                data2[2] = (byte) ((0x1c00 + address + i) & 0x00ff);
                data2[3] = buffer[i];
                connection.bulkTransfer(outEndpoint, data2, 4, 500);
    
                try{Thread.sleep(10);}catch (InterruptedException e) {e.printStackTrace();}
            }
        } finally {
            FingerprintDriver.lock.unlock();
        }
        return 0;
    }
    
    /**
     * Writes with command 0x51, reads back and compares; on a mismatch it repeats with 0x55 and
     * returns -1 if the second read-back still differs, else 0. Arrays.equals compares whole
     * arrays, so buffer must be exactly length bytes long to match.
     */
    public static int writeVerified(
            UsbTransport self,
            int address,
            int length,
            byte[] buffer) {
        FingerprintDriver.lock.lock();
        try {
            self.writeMemory((byte) 0x51, address, length, buffer);

            final byte[] readBack = self.readMemory(address, length);
            if (!Arrays.equals(buffer, readBack)) {

                // try again with the other write command

                self.writeMemory((byte) 0x55, address, length, buffer);

                final byte[] readBack2 = self.readMemory(address, length);

                if (!Arrays.equals(buffer, readBack2)) {
                    return -1;
                }
            }
        } finally {
            FingerprintDriver.lock.unlock();
        }
        return 0;
    }
}
