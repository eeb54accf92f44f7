/*
 * Supplies the View for a marker's whole info window or just its contents.
 */
package app.maps.bridge;

import android.view.View;

import app.maps.bridge.model.MarkerDelegate;

public interface InfoWindowAdapter {
    View getInfoContents(MarkerDelegate markerDelegate);

    View getInfoWindow(MarkerDelegate markerDelegate);
}
