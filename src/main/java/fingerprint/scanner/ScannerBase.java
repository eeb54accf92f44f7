/*
 * Declares an empty abstract class that has no members at all.
 */
package fingerprint.scanner;

public abstract class ScannerBase {
}
