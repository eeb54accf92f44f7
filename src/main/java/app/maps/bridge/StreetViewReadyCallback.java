/*
 * Receives the panorama built when the street view ready transaction arrives.
 */
package app.maps.bridge;

public interface StreetViewReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama);
}
