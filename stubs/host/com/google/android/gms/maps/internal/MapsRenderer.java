// Part of the stand-in for the maps renderer of Google Play services (a host): one map
// (IGoogleMapDelegate) with its features, camera, a plain linear projection, and the listeners the
// client registers. The action methods (tap, drag, gesture, ...) do what a user or the renderer
// would, and call the registered listeners through binder transactions.
package com.google.android.gms.maps.internal;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import app.maps.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapsRenderer extends RendererObject {
    public static final List<MapsRenderer> maps = new ArrayList<>();
    /**
     * The map is always 1000 by 1000 pixels here, whatever size its view has; a real Google map
     * measures its projection against the view's actual size.
     */
    public static final int WIDTH = 1000;
    public static final int HEIGHT = 1000;
    static final String MODEL = "com.google.android.gms.maps.model.internal.";

    public final GoogleMapOptions options;
    public LatLng target = new LatLng(0, 0);
    public float zoom = 2;
    public int[] padding = new int[4];
    public boolean trafficEnabled;
    public int uiSettingsRequests;
    public final List<Feature> features = new ArrayList<>();
    public final Map<Integer, IBinder> listeners = new HashMap<>();
    public IBinder infoWindowAdapter;
    public Feature infoWindowShown;
    public Building focusedBuilding;
    public IBinder streetViewCallback;

    MapsRenderer(GoogleMapOptions options) {
        super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        this.options = options;
        if (options != null && options.getCamera() != null) {
            target = options.getCamera().target;
            zoom = options.getCamera().zoom;
        }
        maps.add(this);
    }

    public static MapsRenderer last() {
        return maps.get(maps.size() - 1);
    }

    /** A feature on the map: its kind (the remote interface's name), position or points. */
    public final class Feature extends RendererObject {
        public final String kind;
        public List<LatLng> points;

        Feature(String kind, List<LatLng> points) {
            super(MODEL + kind);
            this.kind = kind;
            this.points = points;
            features.add(this);
        }

        @Override
        protected boolean call(int code, Parcel data, Parcel reply) {
            if (code == 4 && (kind.equals("IMarkerDelegate") || kind.equals("IGroundOverlayDelegate"))) {
                write(reply, points.get(0));
            } else if (code == 4) {
                reply.writeTypedList(points);
            } else if (code == 11) {
                // Showing the info window only records the feature here; a real map would also ask
                // the info window adapter for the window.
                infoWindowShown = this;
            } else {
                return false;
            }
            return true;
        }
    }

    /** An indoor building with its levels, by name and short name. */
    public static final class Building extends RendererObject {
        public final List<IBinder> levels = new ArrayList<>();
        public int activeLevelIndex;
        public boolean underground;

        public Building(String... namesAndShortNames) {
            super(MODEL + "IIndoorBuildingDelegate");
            for (int i = 0; i + 1 < namesAndShortNames.length; i += 2) {
                levels.add(new Level(namesAndShortNames[i], namesAndShortNames[i + 1]));
            }
        }

        @Override
        protected boolean call(int code, Parcel data, Parcel reply) {
            if (code == 1) {
                reply.writeInt(activeLevelIndex);
            } else if (code == 3) {
                reply.writeBinderList(levels);
            } else if (code == 4) {
                reply.writeInt(underground ? 1 : 0);
            } else {
                return false;
            }
            return true;
        }
    }

    static final class Level extends RendererObject {
        final String name;
        final String shortName;

        Level(String name, String shortName) {
            super(MODEL + "IIndoorLevelDelegate");
            this.name = name;
            this.shortName = shortName;
        }

        @Override
        protected boolean call(int code, Parcel data, Parcel reply) {
            if (code != 1 && code != 2) {
                return false;
            }
            reply.writeString(code == 1 ? name : shortName);
            return true;
        }
    }

    /** The plain linear projection: the camera target at the centre, 256 << zoom pixels a turn. */
    final class Projection extends RendererObject {
        Projection() {
            super("com.google.android.gms.maps.internal.IProjectionDelegate");
        }

        @Override
        protected boolean call(int code, Parcel data, Parcel reply) {
            if (code == 1) {
                write(reply, fromScreen((Point) ObjectWrapper.unwrap(ObjectWrapper.asInterface(data.readStrongBinder()))));
            } else if (code == 2) {
                reply.writeStrongBinder(new ObjectWrapper(toScreen(read(data, LatLng.CREATOR))));
            } else if (code == 3) {
                write(reply, visibleRegion());
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Latitude scales linearly with pixels here, unlike the Mercator projection that Google Maps
     * draws, so points far from the equator land elsewhere than on a real map; at zoom 2, one
     * pixel is 360 / 1024 degrees.
     */
    double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    public LatLng fromScreen(Point point) {
        return new LatLng(target.latitude - (point.y - HEIGHT / 2) * degreesPerPixel(),
                target.longitude + (point.x - WIDTH / 2) * degreesPerPixel());
    }

    public Point toScreen(LatLng latLng) {
        return new Point((int) Math.round(WIDTH / 2 + (latLng.longitude - target.longitude) / degreesPerPixel()),
                (int) Math.round(HEIGHT / 2 - (latLng.latitude - target.latitude) / degreesPerPixel()));
    }

    public VisibleRegion visibleRegion() {
        LatLng nearLeft = fromScreen(new Point(0, HEIGHT));
        LatLng farRight = fromScreen(new Point(WIDTH, 0));
        return new VisibleRegion(nearLeft, fromScreen(new Point(WIDTH, HEIGHT)), fromScreen(new Point(0, 0)), farRight,
                new LatLngBounds(nearLeft, farRight));
    }

    void moveTo(Parcel data) {
        CreatorImpl.CameraUpdate update = (CreatorImpl.CameraUpdate) ObjectWrapper.unwrap(ObjectWrapper.asInterface(data.readStrongBinder()));
        target = update.target;
        zoom = update.zoom;
    }

    @Override
    protected boolean call(int code, Parcel data, Parcel reply) throws RemoteException {
        switch (code) {
            case 1:
                // Bearing and tilt are always reported as 0 here, whatever the options or camera
                // updates asked for.
                write(reply, new CameraPosition(target, zoom, 0, 0));
                return true;
            case 4:
            case 5:
                // The camera jumps at once to the update's target and zoom, and no camera listener
                // is called; a real map reports camera moves to its listeners.
                moveTo(data);
                return true;
            case 7:
                moveTo(data);
                data.readInt();
                return true;
            case 9:
                reply.writeStrongBinder(new Feature("IMarkerDelegate", Collections.singletonList(read(data, MarkerOptions.CREATOR).getPosition())));
                return true;
            case 10:
                reply.writeStrongBinder(new Feature("IPolylineDelegate", read(data, PolylineOptions.CREATOR).getPoints()));
                return true;
            case 11:
                reply.writeStrongBinder(new Feature("IGroundOverlayDelegate", Collections.singletonList(read(data, GroundOverlayOptions.CREATOR).getLocation())));
                return true;
            case 12:
                reply.writeStrongBinder(new Feature("ICircleDelegate", Collections.singletonList(read(data, CircleOptions.CREATOR).getCenter())));
                return true;
            case 13:
                read(data, TileOverlayOptions.CREATOR);
                // The tile options are read and dropped, so the overlay's tile provider is never
                // asked for tiles, as it would be on a real map.
                reply.writeStrongBinder(new Feature("ITileOverlayDelegate", Collections.emptyList()));
                return true;
            case 14:
                reply.writeStrongBinder(new Feature("IPolygonDelegate", read(data, PolygonOptions.CREATOR).getPoints()));
                return true;
            case 22:
                trafficEnabled = data.readInt() != 0;
                return true;
            case 25:
                uiSettingsRequests++;
                // The returned UI settings object answers no call, so every setter the client
                // sends is refused; a real map's UI settings apply them.
                reply.writeStrongBinder(new Plain("com.google.android.gms.maps.internal.IUiSettingsDelegate"));
                return true;
            case 26:
                reply.writeStrongBinder(new Projection());
                return true;
            case 33:
                infoWindowAdapter = data.readStrongBinder();
                return true;
            case 38:
                // The snapshot is a blank 100 by 100 bitmap, not a picture of the map as a real
                // snapshot would be.
                Bitmap bitmap = Bitmap.createBitmap(WIDTH / 10, HEIGHT / 10, Bitmap.Config.ARGB_8888);
                callListener(data.readStrongBinder(), 2, callback -> callback.writeStrongBinder(new ObjectWrapper(bitmap))).recycle();
                return true;
            case 39:
                // Padding is only stored; toScreen and fromScreen still centre on the middle of
                // the map, where a real map shifts the centre by its padding.
                padding = new int[] {data.readInt(), data.readInt(), data.readInt(), data.readInt()};
                return true;
            case 44:
                reply.writeStrongBinder(focusedBuilding);
                return true;
            case 100:
                streetViewCallback = data.readStrongBinder();
                return true;
            default:
                if (code >= 27 && code <= 99) {
                    listeners.put(code, data.readStrongBinder());
                    return true;
                }
                return false;
        }
    }

    // What a user or the renderer does, told to the registered listeners.

    private Parcel tell(int listener, int code, Arguments arguments) throws RemoteException {
        return callListener(listeners.get(listener), code, arguments);
    }

    public void tap(LatLng latLng) throws RemoteException {
        tell(28, 1, data -> write(data, latLng)).recycle();
    }

    public void longPress(LatLng latLng) throws RemoteException {
        tell(29, 1, data -> write(data, latLng)).recycle();
    }

    /** Taps a marker; unless the listener consumes the tap, the camera moves to the marker. */
    public boolean tapMarker(Feature marker) throws RemoteException {
        Parcel reply = tell(30, 1, data -> data.writeStrongBinder(marker));
        boolean consumed = reply.readInt() != 0;
        reply.recycle();
        // A real map with an unconsumed tap also opens the marker's info window; here only the
        // camera target moves, and the zoom stays as it was.
        if (!consumed) {
            target = marker.points.get(0);
        }
        return consumed;
    }

    public void tapCallout(Feature marker) throws RemoteException {
        tell(32, 1, data -> data.writeStrongBinder(marker)).recycle();
    }

    public void tapPoi(PointOfInterest poi) throws RemoteException {
        tell(80, 1, data -> write(data, poi)).recycle();
    }

    /** Taps a polygon, a polyline or a ground overlay. */
    public void tapShape(Feature shape) throws RemoteException {
        int listener = shape.kind.equals("IPolygonDelegate") ? 85 : shape.kind.equals("IPolylineDelegate") ? 87 : 83;
        tell(listener, 1, data -> data.writeStrongBinder(shape)).recycle();
    }

    public void drag(Feature marker, LatLng to) throws RemoteException {
        LatLng from = marker.points.get(0);
        tell(31, 1, data -> data.writeStrongBinder(marker)).recycle();
        marker.points = Collections.singletonList(new LatLng((from.latitude + to.latitude) / 2, (from.longitude + to.longitude) / 2));
        tell(31, 2, data -> data.writeStrongBinder(marker)).recycle();
        marker.points = Collections.singletonList(to);
        tell(31, 3, data -> data.writeStrongBinder(marker)).recycle();
    }

    /** A camera move by gesture: started (reason 1), moving, then at rest. */
    public void gesture(LatLng newTarget, float newZoom) throws RemoteException {
        tell(96, 1, data -> data.writeInt(1)).recycle();
        target = newTarget;
        zoom = newZoom;
        tell(97, 1, data -> { }).recycle();
        settle();
    }

    /** The camera comes to rest. */
    public void settle() throws RemoteException {
        tell(99, 1, data -> { }).recycle();
    }

    public void reportLocation(Location location) throws RemoteException {
        tell(36, 1, data -> data.writeStrongBinder(new ObjectWrapper(location))).recycle();
    }

    public void finishLoading() throws RemoteException {
        tell(42, 1, data -> { }).recycle();
    }

    public void focusBuilding(Building building) throws RemoteException {
        focusedBuilding = building;
        tell(45, 1, data -> { }).recycle();
    }

    public void activateLevel(Building building, int index) throws RemoteException {
        building.activeLevelIndex = index;
        tell(45, 2, data -> data.writeStrongBinder(building)).recycle();
    }

    public void showStreetView() throws RemoteException {
        callListener(streetViewCallback, 1, data -> data.writeStrongBinder(
                new Plain("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate"))).recycle();
    }

    /** Asks the info window adapter for a marker's whole window (or only its contents). */
    public View askInfoWindow(Feature marker, boolean contentsOnly) throws RemoteException {
        Parcel reply = callListener(infoWindowAdapter, contentsOnly ? 2 : 1, data -> data.writeStrongBinder(marker));
        View view = (View) ObjectWrapper.unwrap(ObjectWrapper.asInterface(reply.readStrongBinder()));
        reply.recycle();
        return view;
    }

    public Feature feature(String kind, int index) {
        List<Feature> found = new ArrayList<>();
        for (Feature feature : features) {
            if (feature.kind.equals(kind)) {
                found.add(feature);
            }
        }
        return found.get(index);
    }
}
