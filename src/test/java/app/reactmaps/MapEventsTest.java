/*
 * Drives a map view end to end against MapsRenderer and checks the events that reach JS. setUp
 * gives the React context a CatalystInstance whose every JS module is a recorder that turns each
 * event into "tag name payload" text. It then builds the view through MapsPackage with tag 1 and
 * adds one marker whose view has id 2. Each test plays a gesture, tap, drag or callback on the
 * renderer and compares the recorded strings; the tag shows which view each event went to.
 */
package app.reactmaps;

import android.app.Activity;
import android.location.Location;
import android.os.Parcel;
import android.view.View;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.maps.internal.MapsRenderer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.maps.bridge.MapClickStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapEventsTest {
    /**
     * Filled by the recorder in setUp. Each entry holds the view tag, the event name and the
     * payload's toString.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private MapViewImpl view;
    private MapsRenderer renderer;
    private MarkerWrapper markerView;
    private MapsRenderer.Feature marker;

    private View featureView(int id) {
        View featureView = new View(activity);
        // The id becomes the tag on events sent for this feature, which is how a test tells the
        // shapes apart.
        featureView.setId(id);
        return featureView;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.initializeWithInstance(new CatalystInstance() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                // Whatever module type is asked for, this returns the recorder, which covers the
                // RCTEventEmitter lookup in MapViewManager.pushEvent.
                return (T) (RCTEventEmitter) (tag, name, event) -> events.add(tag + " " + name + " " + event);
            }
        });
        MapViewManager manager = (MapViewManager) new MapsPackage().createViewManagers(reactContext).get(0);
        // The map view gets id 1, so every map-level event starts with 1.
        view = manager.createView(1, new ThemedReactContext(reactContext, activity));
        renderer = MapsRenderer.last();
        markerView = new MarkerWrapper(activity, "m1");
        markerView.setId(2);
        view.addMarker(markerView, new MarkerOptions().position(new LatLng(0, 0)));
        // The first marker delegate in the renderer, which is the one addMarker just created,
        // since it is the only marker.
        marker = renderer.feature("IMarkerDelegate", 0);
    }

    @Test
    public void mapPressesBecomeEvents() throws Exception {
        renderer.tap(new LatLng(0, 0));
        renderer.longPress(new LatLng(0, 0));
        renderer.tapPoi(new PointOfInterest(new LatLng(0, 0), "p1", "Park"));
        // In this renderer (0, 0) projects to x=500, y=500. Each payload adds its action; the POI
        // payload adds placeId and name instead.
        String at = "{coordinate={latitude=0.0, longitude=0.0}, position={x=500.0, y=500.0}";
        assertEquals(List.of("1 onPress " + at + ", action=press}", "1 onLongPress " + at + ", action=long-press}",
                "1 onPoiClick " + at + ", placeId=p1, name=Park}"), events);
    }

    @Test
    public void markerPressMovesTheMapUnlessTheViewSaysNot() throws Exception {
        // Moves the camera off the marker so the press can be seen to bring it back; the events
        // from this move are then cleared.
        renderer.gesture(new LatLng(5, 5), 2);
        events.clear();
        // With moveOnMarkerPress still true, the listener returns false and the camera ends on the
        // marker at (0, 0).
        assertFalse(renderer.tapMarker(marker));
        assertEquals(new LatLng(0, 0), renderer.target);
        assertTrue(events.get(0).startsWith("1 onMarkerPress {coordinate={latitude=0.0, longitude=0.0}"));
        // One press yields two events: onMarkerPress to the map (tag 1), then onPress carrying the
        // marker's identifier to the marker view (tag 2).
        assertTrue(events.get(1).startsWith("2 onPress ") && events.get(1).endsWith("action=marker-press, id=m1}"));

        view.moveOnMarkerPress = false;
        renderer.target = new LatLng(5, 5);
        // With the flag off, the listener returns true and the camera stays at (5, 5), yet the
        // renderer still shows this marker's info window.
        assertTrue(renderer.tapMarker(marker));
        assertEquals(new LatLng(5, 5), renderer.target);
        assertSame(marker, renderer.infoWindowShown);
    }

    @Test
    public void markerDragAndCalloutPress() throws Exception {
        renderer.drag(marker, new LatLng(2, 2));
        List<String> names = new ArrayList<>();
        for (String event : events) {
            // Cuts each event down to its tag and name.
            names.add(event.substring(0, event.indexOf(" {")));
        }
        // Each drag phase goes first to the map and then to the marker view. The end event, at
        // index 5, carries the dropped position with latitude 2.0.
        assertEquals(List.of("1 onMarkerDragStart", "2 onDragStart", "1 onMarkerDrag", "2 onDrag", "1 onMarkerDragEnd", "2 onDragEnd"), names);
        assertTrue(events.get(5).contains("latitude=2.0"));

        events.clear();
        renderer.tapCallout(marker);
        // Even without a callout view, a callout tap still sends two events.
        assertEquals(2, events.size());
        markerView.calloutView = new CalloutView(activity);
        markerView.calloutView.setId(3);
        renderer.tapCallout(marker);
        // The second tap sends three events, at indices 2 to 4; the last of them goes to the
        // callout view with id 3.
        assertTrue(events.get(4).startsWith("3 onPress ") && events.get(4).endsWith("action=callout-press}"));
    }

    @Test
    public void shapePressesReachTheirOwnViews() throws Exception {
        view.addPolygon(featureView(4), new PolygonOptions().add(new LatLng(1, 1), new LatLng(1, 2), new LatLng(2, 1)));
        view.addPolyline(featureView(5), new PolylineOptions().add(new LatLng(3, 3), new LatLng(4, 4)));
        view.addGroundOverlay(featureView(6), new GroundOverlayOptions().position(new LatLng(6, 6), 100)
                .image(new BitmapDescriptor(com.google.android.gms.dynamic.ObjectWrapper.wrap("image"))));
        // Polygons, polylines and overlays are each found in their own map, so each press lands on
        // its own view, with tags 4, 5 and 6. The coordinate in each event matches the shape's
        // first point or the overlay's position.
        renderer.tapShape(renderer.feature("IPolygonDelegate", 0));
        renderer.tapShape(renderer.feature("IPolylineDelegate", 0));
        renderer.tapShape(renderer.feature("IGroundOverlayDelegate", 0));
        assertTrue(events.get(0).startsWith("4 onPress {coordinate={latitude=1.0, longitude=1.0}") && events.get(0).endsWith("action=polygon-press}"));
        assertTrue(events.get(1).startsWith("5 onPress {coordinate={latitude=3.0, longitude=3.0}") && events.get(1).endsWith("action=polyline-press}"));
        assertTrue(events.get(2).startsWith("6 onPress {coordinate={latitude=6.0, longitude=6.0}") && events.get(2).endsWith("action=overlay-press}"));
    }

    @Test
    public void cameraEventsReportOnlyChangedBoundsWhenIdle() throws Exception {
        renderer.gesture(new LatLng(1, 1), 3);
        // The gesture leaves cameraMoveReason at 1.
        assertEquals(1, view.cameraMoveReason);
        renderer.settle();
        renderer.gesture(new LatLng(1, 1), 3);
        renderer.gesture(new LatLng(2, 1), 3);
        List<String> names = new ArrayList<>();
        for (String event : events) {
            // Keeps each event only up to "region", so just the tag, name and continuous flag are
            // compared.
            names.add(event.substring(0, event.indexOf("region")));
        }
        // Three continuous moves and two idle reports in all; the last idle report gives latitude
        // 2.0.
        assertEquals(List.of("1 topChange {continuous=true, ", "1 topChange {continuous=false, ", "1 topChange {continuous=true, ",
                "1 topChange {continuous=true, ", "1 topChange {continuous=false, "), names);
        assertTrue(events.get(4).contains("latitude=2.0"));
    }

    @Test
    public void indoorFocusAndLevels() throws Exception {
        renderer.focusBuilding(null);
        // A null building still gives a payload: no levels, index 0, not underground.
        assertEquals("1 onIndoorBuildingFocused {IndoorBuilding={levels=[], activeLevelIndex=0, underground=false}}", events.get(0));
        MapsRenderer.Building building = new MapsRenderer.Building("Lobby", "L", "Roof", "R");
        building.underground = true;
        renderer.focusBuilding(building);
        // Levels are listed with their index, in the order the Building was given them.
        assertEquals("1 onIndoorBuildingFocused {IndoorBuilding={levels=[{index=0, name=Lobby, shortName=L}, "
                + "{index=1, name=Roof, shortName=R}], activeLevelIndex=0, underground=true}}", events.get(1));
        renderer.activateLevel(building, 1);
        assertEquals("1 onIndoorLevelActivated {IndoorLevel={activeLevelIndex=1, name=Roof, shortName=R}}", events.get(2));
        renderer.activateLevel(building, 2);
        renderer.activateLevel(building, -1);
        // Levels 2 and -1 lie outside the two-level building, so neither sends an event and the
        // count stays at 3.
        assertEquals(3, events.size());
    }

    @Test
    public void locationLoadedSnapshotStreetViewAndInfoWindow() throws Exception {
        Location location = new Location("gps");
        location.setLatitude(1.5);
        location.setTime(42);
        renderer.reportLocation(location);
        // The time set with setTime comes out as the double 42.0; fields left unset read 0.0.
        assertTrue(events.get(0).startsWith("1 onUserLocationChange {coordinate={latitude=1.5, longitude=0.0, altitude=0.0, timestamp=42.0"));
        renderer.finishLoading();
        assertEquals("1 onMapLoaded {}", events.get(1));
        // Finishing the load sends onMapLoaded with an empty payload and sets isMapLoaded.
        assertTrue(view.isMapLoaded);

        List<Object> delivered = new ArrayList<>();
        view.client.getStreetViewPanoramaAsync(delivered::add);
        renderer.showStreetView();
        view.client.snapshot(delivered::add);
        // The street-view callback and the snapshot callback each deliver once, giving 2.
        assertEquals(2, delivered.size());

        markerView.calloutView = new CalloutView(activity);
        // With false, the renderer gets the callout from getInfoWindow. With true it gets null,
        // which is what getInfoContents always gives.
        assertSame(markerView.calloutView, renderer.askInfoWindow(marker, false));
        assertEquals(null, renderer.askInfoWindow(marker, true));
    }

    @Test
    public void unknownTransactionCodesAreRefused() throws Exception {
        MapClickStub stub = new MapClickStub(new MapClickEmitter(view, view));
        Parcel data = Parcel.obtain();
        // The descriptor is the map-click listener's, so only the transaction code is unknown, and
        // transact refuses it by returning false.
        data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMapClickListener");
        assertFalse(stub.transact(7, data, Parcel.obtain(), 0));
    }
}
