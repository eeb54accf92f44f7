/*
 * Callback with one method that receives a Bitmap once it is ready.
 */
package app.maps.bridge;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
