/*
 * Wraps the map in a React Native view. The constructor queues this view to receive the map, and
 * onMapReady stores the client and installs one stub per renderer callback, each stub holding a
 * small holder with the views it reports to. The add methods put a feature on the map and keep its
 * React view under the object the client returns, so listeners and getInfoWindow can get from a
 * renderer object back to the view. The add methods and makeClickEventData all go through client,
 * so onMapReady must have run before any of them is called.
 */
package app.reactmaps;

import android.graphics.Point;
import android.view.View;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.maps.bridge.CameraIdleStub;
import app.maps.bridge.CameraMoveStartedStub;
import app.maps.bridge.CameraMoveStub;
import app.maps.bridge.FeatureHandle;
import app.maps.bridge.GoogleMapClient;
import app.maps.bridge.GroundOverlayClickListenerStub;
import app.maps.bridge.IndoorStateStub;
import app.maps.bridge.InfoWindowAdapter;
import app.maps.bridge.InfoWindowClickListenerStub;
import app.maps.bridge.MapClickStub;
import app.maps.bridge.MapHandle;
import app.maps.bridge.MapLoadedCallbackStub;
import app.maps.bridge.MapLongClickStub;
import app.maps.bridge.MapView;
import app.maps.bridge.MarkerClickStub;
import app.maps.bridge.MarkerDragListenerStub;
import app.maps.bridge.MarkerOwner;
import app.maps.bridge.MyLocationChangeListenerStub;
import app.maps.bridge.ObjectHandle;
import app.maps.bridge.PoiClickStub;
import app.maps.bridge.PolygonClickListenerStub;
import app.maps.bridge.PolylineClickStub;
import app.maps.bridge.model.MarkerDelegate;
import app.maps.bridge.model.RemoteObjectWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The React Native map view. Once the map is ready it registers every map listener; the
 * listeners turn the renderer's callbacks into events for the JS side. Features are kept by their
 * remote object, so the listeners find a feature's React view with a fresh wrapper.
 */
public class MapViewImpl extends MapView implements MapHandle, ObjectHandle, MarkerOwner, FeatureHandle, InfoWindowAdapter {
    public final ThemedReactContext context;
    public final MapViewManager manager;
    public final EventDispatcher eventDispatcher;
    /**
     * Null until onMapReady runs; every method here that reaches the map goes through it.
     */
    public GoogleMapClient client;
    public int cameraMoveReason;
    public LatLngBounds cameraLastIdleBounds;
    public LatLngBounds pendingMove;
    public Boolean isMapLoaded = Boolean.FALSE;
    /**
     * Read on the marker-click path. MapEventsTest shows that while this is true, a marker press
     * ends with the camera on the marker. While it is false, the camera stays where it was and the
     * marker's info window is shown.
     */
    public boolean moveOnMarkerPress = true;
    /**
     * Holds marker and polyline views alike, keyed by what client.addMarker and client.addPolyline
     * return; polygon and ground-overlay views are kept apart in the two maps below.
     */
    public final Map<RemoteObjectWrapper, View> featureIds = new HashMap<>();
    public final Map<RemoteObjectWrapper, View> polygonMap = new HashMap<>();
    public final Map<RemoteObjectWrapper, View> overlayMap = new HashMap<>();

    public MapViewImpl(ThemedReactContext context, MapViewManager manager, GoogleMapOptions options) {
        super(context, options);
        this.context = context;
        this.manager = manager;
        this.eventDispatcher = new EventDispatcher(context);
        // Asks for the map; the handle waits in the queue until the remote map view exists.
        creator.pendingActions.add(this);
        creator.create();
    }

    public void onMapReady(GoogleMapClient client) {
        // Stored before any listener is installed, so a callback that arrives at once can already
        // reach the map through client.
        this.client = client;
        // Most listeners get a holder rather than this view. The holders that carry two views get
        // this view twice: once as owner, once as the target whose id tags the event.
        client.setOnCameraMoveStartedListener(new CameraMoveStartedStub(new CameraMoveStartedHolder(this)));
        client.setOnCameraMoveListener(new CameraMoveStub(new CameraMoveHolder(client, this)));
        client.setOnCameraIdleListener(new CameraIdleStub(new MapViewHolder(client, this)));
        client.setOnMapClickListener(new MapClickStub(new MapClickEmitter(this, this)));
        client.setOnMapLongClickListener(new MapLongClickStub(new MapLongClickEmitter(this, this)));
        client.setOnMarkerClickListener(new MarkerClickStub(new MarkerClickEmitter(this, this)));
        client.setOnMarkerDragListener(new MarkerDragListenerStub(this));
        client.setOnInfoWindowClickListener(new InfoWindowClickListenerStub(new CalloutTarget(this, this)));
        client.setOnMyLocationChangeListener(new MyLocationChangeListenerStub(new UserLocationTarget(this, this)));
        client.setMapLoadedCallback(new MapLoadedCallbackStub(new MapLoadedTarget(this, this)));
        client.setOnIndoorStateChangeListener(new IndoorStateStub(this));
        client.setOnPoiClickListener(new PoiClickStub(this));
        client.setOnGroundOverlayClickListener(new GroundOverlayClickListenerStub(new GroundOverlayTarget(this)));
        client.setOnPolygonClickListener(new PolygonClickListenerStub(new PolygonTarget(this)));
        client.setOnPolylineClickListener(new PolylineClickStub(new MapHolder(this)));
        // With this view as the adapter, the renderer asks getInfoWindow and getInfoContents for
        // each marker's window.
        client.setInfoWindowAdapter(this);
    }

    public void addMarker(MarkerWrapper view, MarkerOptions options) {
        // Each add gets a new key from the client, so adding the same view twice leaves two
        // entries. Only an equal key would replace the view stored under it.
        featureIds.put(client.addMarker(options), view);
    }

    public void addPolyline(View view, PolylineOptions options) {
        featureIds.put(client.addPolyline(options), view);
    }

    public void addPolygon(View view, PolygonOptions options) {
        polygonMap.put(client.addPolygon(options), view);
    }

    public void addGroundOverlay(View view, GroundOverlayOptions options) {
        overlayMap.put(client.addGroundOverlay(options), view);
    }

    public MarkerWrapper getMarkerView(MarkerDelegate marker) {
        // The cast holds only for keys that came from addMarker, because polyline views share this
        // map; a marker unknown here gives null.
        return (MarkerWrapper) featureIds.get(marker);
    }

    /** The coordinate and its point on the screen. */
    public WritableMap makeClickEventData(LatLng latLng) {
        WritableMap coordinate = new WritableNativeMap();
        coordinate.putDouble("latitude", latLng.latitude);
        coordinate.putDouble("longitude", latLng.longitude);
        // The projection follows the current camera, so the same coordinate gives another point
        // after the map moves. In MapEventsTest's renderer, (0, 0) comes out at x=500, y=500.
        Point point = client.getProjection().toScreenLocation(latLng);
        WritableMap position = new WritableNativeMap();
        // The int pixel values are widened to doubles, which is why the JS side sees 500.0.
        position.putDouble("x", point.x);
        position.putDouble("y", point.y);
        WritableMap event = new WritableNativeMap();
        event.putMap("coordinate", coordinate);
        event.putMap("position", position);
        return event;
    }

    public void refreshView() {
        // Asks for a new layout pass first, then a redraw of this view.
        requestLayout();
        invalidate();
    }

    @Override
    public View getInfoWindow(MarkerDelegate markerDelegate) {
        MarkerWrapper marker = getMarkerView(markerDelegate);
        // Null when the marker has no React view here, or when its view has no callout.
        return marker == null ? null : marker.getCalloutView();
    }

    @Override
    public View getInfoContents(MarkerDelegate markerDelegate) {
        // Always null; only getInfoWindow ever supplies a view.
        return null;
    }
}
