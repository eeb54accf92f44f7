// Stand-in for the FM220 maker's native SDK library (not served): keeps what the driver gives it.
package com.startek.fingerprint.library;

public final class NativeApi {
    public static boolean initialized;
    public static int fileDescriptor = -1;
    public static int interfaceDescriptor = -1;
    public static byte[] eeprom;

    public static void init() {
        initialized = true;
    }

    public static void setFileDescriptor(int fd) {
        fileDescriptor = fd;
    }

    public static void setInterface(int fd) {
        interfaceDescriptor = fd;
    }

    public static void setEEPROM(byte[] data) {
        eeprom = data.clone();
    }
}
