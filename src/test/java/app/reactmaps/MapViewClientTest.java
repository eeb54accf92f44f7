/*
 * Exercises the map view bridge under Robolectric by building a view through the package's first
 * view manager, then driving its GoogleMapClient and checking what the most recent MapsRenderer
 * recorded. State is shared through statics: MapsInitializer.initialized, ParcelReader.renderer
 * and ParcelReader.service, and MapsRenderer.last(). Every client call travels as a binder
 * transaction. That is why a Binder that throws is enough to test error wrapping. It is also why
 * options are checked by writing them to a Parcel and reading them back.
 */
package app.reactmaps;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.GoogleMapOptionsCreator;
import com.google.android.gms.maps.internal.MapsRenderer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.maps.bridge.GoogleMapClient;
import app.maps.bridge.MapsInitializer;
import app.maps.bridge.Projection;
import app.maps.bridge.internal.MapCallbackArg;
import app.util.ParcelReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MapViewClientTest {
    private Activity activity;
    private ReactApplicationContext reactContext;

    @Before
    public void setUp() {
        // setup() drives the activity through its lifecycle so it can serve as the base context of
        // the ThemedReactContext used by createView.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The React context is built on the application, while the activity is passed separately
        // as the themed context's base.
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    }

    private MapViewImpl createView(Context base) {
        // The first manager from MapsPackage is cast to MapViewManager, so this throws
        // ClassCastException if the package returns its managers in another order.
        MapViewManager manager = (MapViewManager) new MapsPackage().createViewManagers(reactContext).get(0);
        return manager.createView(3, new ThemedReactContext(reactContext, base));
    }

    @Test
    public void viewManagerStartsTheMapAndRegistersEveryListener() {
        MapViewImpl view = createView(activity);
        MapsRenderer renderer = MapsRenderer.last();
        assertTrue(MapsInitializer.initialized);
        assertNotNull(ParcelReader.renderer);
        assertNotNull(ParcelReader.service);
        assertNotNull(view.creator.delegate);
        assertTrue(view.creator.pendingActions.isEmpty());
        assertNotNull(view.client);
        assertEquals(15, renderer.listeners.size());
        assertNotNull(renderer.infoWindowAdapter);
    }

    @Test
    public void withoutRendererTheServicesCodeComesBackAndHandlesStayQueued() {
        // The flag is static, so an earlier test may have left it true; resetting it makes the
        // assertion below reflect only this initialize call.
        MapsInitializer.initialized = false;
        // The wrapper's class loader has a null parent and defines no classes, so nothing can be
        // loaded through this context, and initialize is expected to return SERVICE_MISSING.
        Context noRenderer = new ContextWrapper(activity) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        };
        assertEquals(ConnectionResult.SERVICE_MISSING, MapsInitializer.initialize(noRenderer));
        assertFalse(MapsInitializer.initialized);
        // With no delegate, the single action stays queued and the view never gets a client.
        MapViewImpl view = createView(noRenderer);
        assertNull(view.creator.delegate);
        assertEquals(1, view.creator.pendingActions.size());
        assertNull(view.client);
    }

    @Test
    public void clientCallsReachTheRenderer() throws Exception {
        MapViewImpl view = createView(activity);
        MapsRenderer renderer = MapsRenderer.last();
        GoogleMapClient map = view.client;
        LatLng point = new LatLng(12.97, 77.59);

        // Each add call must hand back a handle: markers expose a feature and polylines a binder.
        assertNotNull(map.addCircle(new CircleOptions().center(point).radius(10)));
        assertNotNull(map.addMarker(new MarkerOptions().position(point)).feature);
        assertNotNull(map.addPolyline(new PolylineOptions().add(point, new LatLng(13, 77.6))).binder);
        assertNotNull(map.addTileOverlay(new TileOverlayOptions().tileProvider((x, y, zoom) -> TileProvider.NO_TILE)));
        // feature looks up what the renderer stored under the delegate interface name and index,
        // so the marker's first point is its position and the polyline keeps both points.
        assertEquals(point, renderer.feature("IMarkerDelegate", 0).points.get(0));
        assertEquals(2, renderer.feature("IPolylineDelegate", 0).points.size());

        // Camera updates come from the same ParcelReader.renderer, so moving to zoom 10 reads back
        // as a position with tilt 0 and bearing 0.
        map.moveCamera(ParcelReader.renderer.newLatLngZoom(point, 10));
        assertEquals(new CameraPosition(point, 10, 0, 0), map.getCameraPosition());
        map.moveCameraSmooth(ParcelReader.renderer.newLatLngZoom(new LatLng(1, 2), 5));
        assertEquals(new LatLng(1, 2), map.getCameraPosition().target);
        // Even with a 250 ms duration and a null callback, the renderer reports zoom 14 as soon as
        // the call returns.
        map.animateCamera(ParcelReader.renderer.newLatLngZoom(point, 14), 250, null);
        assertEquals(14, map.getCameraPosition().zoom, 0);

        // No focused building: the null reply binder gives null.
        assertNull(map.getIndoorState());
        // Two getUiSettings calls give the same object and only one renderer request, so the
        // client caches the first result.
        assertSame(map.getUiSettings(), map.getUiSettings());
        assertEquals(1, renderer.uiSettingsRequests);
        map.setTrafficEnabled(true);
        map.setPadding(1, 2, 3, 4);
        assertTrue(renderer.trafficEnabled);
        // Index 3 holds the last setPadding argument, the bottom padding of 4.
        assertEquals(4, renderer.padding[3]);
        List<Integer> widths = new ArrayList<>();
        // The snapshot callback has already run when the call returns, and its bitmap is expected
        // to be a tenth of MapsRenderer.WIDTH wide.
        map.snapshot(bitmap -> widths.add(bitmap.getWidth()));
        assertEquals(List.of(MapsRenderer.WIDTH / 10), widths);
    }

    @Test
    public void projectionConvertsBothWaysAndGivesTheVisibleRegion() throws Exception {
        MapViewImpl view = createView(activity);
        view.client.moveCamera(ParcelReader.renderer.newLatLngZoom(new LatLng(10, 20), 8));
        Projection projection = view.client.getProjection();
        // Converting (600, 300) to a LatLng and back must give the same pixel.
        LatLng latLng = projection.fromScreenLocation(new Point(600, 300));
        assertEquals(new Point(600, 300), projection.toScreenLocation(latLng));
        assertTrue(latLng.longitude > 20 && latLng.latitude > 10);
        LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
        // The visible bounds must be centred on the camera target (10, 20) to within 1e-9.
        assertEquals(10, bounds.getCenter().latitude, 1e-9);
        assertEquals(20, bounds.getCenter().longitude, 1e-9);
    }

    @Test
    public void remoteFailureIsWrapped() {
        // The binder fails every transaction, so any client call reaches the RemoteException,
        // which must arrive wrapped in RuntimeRemoteException with the original as its cause.
        GoogleMapClient failing = new GoogleMapClient(new MapCallbackArg(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("renderer gone");
            }
        }));
        try {
            failing.getCameraPosition();
            fail();
        } catch (RuntimeRemoteException e) {
            assertEquals("renderer gone", e.getCause().getMessage());
        }
    }

    @Test
    public void optionsCreatorReadsWhatGoogleMapOptionsWrote() {
        Parcel parcel = Parcel.obtain();
        new GoogleMapOptions().mapType(2).compassEnabled(false).camera(new CameraPosition(new LatLng(1, 2), 3, 0, 0))
                .maxZoomPreference(15f).latLngBoundsForCameraTarget(new LatLngBounds(new LatLng(0, 0), new LatLng(5, 5)))
                .writeToParcel(parcel, 0);
        // Rewinding is required because writeToParcel leaves the position at the end, where the
        // creator would read nothing.
        parcel.setDataPosition(0);
        GoogleMapOptions options = (GoogleMapOptions) new GoogleMapOptionsCreator().createFromParcel(parcel);
        assertEquals(2, options.getMapType());
        assertFalse(options.getCompassEnabled());
        // Fields that were never set come back as null rather than as defaults, here zoom controls
        // and the minimum zoom.
        assertNull(options.getZoomControlsEnabled());
        assertEquals(new LatLng(1, 2), options.getCamera().target);
        assertEquals(15f, options.getMaxZoomPreference(), 0);
        assertNull(options.getMinZoomPreference());
        assertEquals(new LatLng(5, 5), options.getLatLngBoundsForCameraTarget().northeast);
    }
}
