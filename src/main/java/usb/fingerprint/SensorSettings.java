/*
 * Holds the gain and exposure bytes that initialize fills and UsbTransport sends.
 */
package usb.fingerprint;

public class SensorSettings {
    public byte gain;
    public byte exposure;
    
    public SensorSettings(ConstructorTag tag) {
    }
}
