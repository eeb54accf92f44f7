package usb.fingerprint;

/**
 * Marker type taken by the constructors of this package; always passed as null.
 */
public abstract class ConstructorTag {
}
