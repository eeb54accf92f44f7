package fingerprint.scanner.sdk;

import android.graphics.Bitmap;

import fingerprint.scanner.ScannerBase;

/**
 * Callbacks of the FM220 scanner, implemented by the React Native modules.
 */
public interface ScannerListener {
    void ScanCompleteFM220(ScannerBase scanner);

    void ScanMatchFM220(ScannerBase scanner);

    void ScannerProgressFM220(boolean bImage, Bitmap capturedImage, boolean bQuality, String quality);
}
