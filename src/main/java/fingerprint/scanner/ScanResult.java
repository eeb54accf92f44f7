/*
 * Result holder for connect; the defaults describe a failure with empty texts.
 */
package fingerprint.scanner;

public class ScanResult {
    public boolean success = false;
    public String message = "";
    public String deviceId = "";
}
