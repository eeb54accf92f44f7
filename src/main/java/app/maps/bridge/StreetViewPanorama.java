/*
 * Passes the delegate to ParcelReader.checkNotNull under the name "delegate" and keeps no
 * reference to it.
 */
package app.maps.bridge;

import app.util.ParcelReader;

import app.maps.bridge.internal.StreetViewDelegate;

public class StreetViewPanorama {
    public StreetViewPanorama(StreetViewDelegate streetViewDelegate) {
        ParcelReader.checkNotNull(streetViewDelegate, "delegate");
    }
}
