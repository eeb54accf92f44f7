/*
 * Frame layout that owns a MapCreator using this view as its container, and is made clickable so
 * it receives touch events.
 */
package app.maps.bridge;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMapOptions;

public abstract class MapView extends FrameLayout {
    public final MapCreator creator;

    public MapView(Context context, GoogleMapOptions googleMapOptions) {
        super(context);
        this.creator = new MapCreator(this, context, googleMapOptions);
        setClickable(true);
    }
}
