/*
 * Drives a remote map through the proxy held in remote, one numbered transaction per method.
 * Shape-adding methods send an options parcelable, read a strong binder from the reply, and wrap
 * its delegate in a local handle. Camera and setting calls send their values and read nothing
 * back. Callback methods build binder stubs and pass them as interface arguments, so the remote
 * side can call back into this process. The UI settings holder is fetched once and cached, and
 * every listener setter funnels through setListener.
 */
package app.maps.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.PolygonOptions;

import app.maps.bridge.internal.GoogleMapDelegate;
import app.maps.bridge.internal.MapCallbackArg;
import app.maps.bridge.internal.UiStateDelegate;
import com.google.android.gms.maps.model.CircleOptions;
import app.maps.bridge.model.CircleWrapper;
import app.maps.bridge.model.FeatureWrapper;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import app.maps.bridge.model.IndoorBuildingInfo;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import app.maps.bridge.model.MarkerDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import app.maps.bridge.model.PolygonDelegate;
import app.maps.bridge.model.PolylineHandle;
import com.google.android.gms.maps.model.PolylineOptions;
import app.maps.bridge.model.TileOverlayHandle;
import com.google.android.gms.maps.model.TileOverlayOptions;

import app.maps.dynamic.IObjectWrapper;
import app.maps.binder.CircleBinder;
import app.maps.binder.CircleBinderFactory;
import app.maps.binder.FeatureBinder;
import app.maps.binder.FeatureBinderFactory;
import app.maps.binder.IndoorBinder;
import app.maps.binder.IndoorBinderFactory;
import app.maps.binder.MarkerBinder;
import app.maps.binder.MarkerBinderFactory;
import app.maps.binder.ParcelHelper;
import app.maps.binder.PolygonBinder;
import app.maps.binder.PolygonBinderFactory;
import app.maps.binder.PolylineBinder;
import app.maps.binder.PolylineBinderFactory;
import app.maps.binder.RemoteProxy;
import app.maps.binder.TileOverlayBinder;
import app.maps.binder.TileOverlayBinderProxy;

import java.util.Objects;

/**
 * Client for the remote map delegate. Each call writes its arguments into a fresh parcel in the
 * order the remote side reads them, then issues a numbered transaction. The codes and argument
 * order are the wire contract. A RemoteException is always rethrown wrapped in RuntimeRemoteException,
 * since these methods declare none.
 */
public final class GoogleMapClient {
    /**
     * Lazily filled by getUiSettings; once non-null, later calls return this same holder without
     * another transaction.
     */
    public DelegateHolder uiSettings;
    /**
     * Carries every transaction. It is assigned to a RemoteProxy local in each method, so it
     * supplies obtainParcel, transact and transactAndRead.
     */
    public final MapCallbackArg remote;

    public GoogleMapClient(MapCallbackArg remote) {
        // A null remote fails here with NullPointerException rather than on the first map call.
        Objects.requireNonNull(remote, "null reference");
        this.remote = remote;
    }

    public final CircleWrapper addCircle(CircleOptions circleOptions) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeParcelable(obtainParcel, circleOptions);
            // Code 12 creates the circle, and the reply parcel holds the new circle's binder. That
            // binder is read before the reply is recycled, since a recycled parcel must not be
            // read.
            Parcel transactAndRead = binder.transactAndRead(12, obtainParcel);
            CircleBinder circleDelegate = CircleBinderFactory.asInterface(transactAndRead.readStrongBinder());
            transactAndRead.recycle();
            // When the factory yields no delegate the method returns null instead of a wrapper, so
            // callers must handle a null circle.
            if (circleDelegate != null) {
                return new CircleWrapper(circleDelegate);
            }
            return null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final MarkerDelegate addGroundOverlay(GroundOverlayOptions groundOverlayOptions) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeParcelable(obtainParcel, groundOverlayOptions);
            // Same request and reply shape as addCircle under code 11; the returned delegate is
            // wrapped as a MarkerDelegate and null is returned when there is none.
            Parcel transactAndRead = binder.transactAndRead(11, obtainParcel);
            MarkerBinder groundOverlayDelegate = MarkerBinderFactory.asInterface(transactAndRead.readStrongBinder());
            transactAndRead.recycle();
            if (groundOverlayDelegate != null) {
                return new MarkerDelegate(groundOverlayDelegate);
            }
            return null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final PolylineHandle addPolyline(PolylineOptions polylineOptions) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeParcelable(obtainParcel, polylineOptions);
            // Code 10 adds the polyline.
            Parcel transactAndRead = binder.transactAndRead(10, obtainParcel);
            PolylineBinder polylineDelegate = PolylineBinderFactory.asInterface(transactAndRead.readStrongBinder());
            transactAndRead.recycle();
            // Unlike addCircle there is no null check, so a PolylineHandle is built even when the
            // factory returns null.
            return new PolylineHandle(polylineDelegate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final FeatureWrapper addMarker(MarkerOptions markerOptions) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeParcelable(obtainParcel, markerOptions);
            // Code 9 adds the marker, and the reply binder becomes its feature delegate.
            Parcel transactAndRead = binder.transactAndRead(9, obtainParcel);
            FeatureBinder markerDelegate = FeatureBinderFactory.asInterface(transactAndRead.readStrongBinder());
            transactAndRead.recycle();
            // As with addPolyline, a FeatureWrapper is always returned, even around a null
            // delegate.
            return new FeatureWrapper(markerDelegate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final TileOverlayHandle addTileOverlay(TileOverlayOptions tileOverlayOptions) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeParcelable(obtainParcel, tileOverlayOptions);
            Parcel transactAndRead = binder.transactAndRead(13, obtainParcel);
            // The reply binder is resolved inline rather than through a factory. A null binder
            // leaves tileOverlayBinder null, which makes the method return null below.
            IBinder replyBinder = transactAndRead.readStrongBinder();
            TileOverlayBinder tileOverlayBinder = null;
            if (replyBinder != null) {
                // queryLocalInterface returns the implementation itself when the binder lives in
                // this process; otherwise the binder is wrapped in a TileOverlayBinderProxy that
                // marshals calls across processes.
                IInterface local = replyBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
                tileOverlayBinder = local instanceof TileOverlayBinder ? (TileOverlayBinder) local : new TileOverlayBinderProxy(replyBinder);
            }
            transactAndRead.recycle();
            if (tileOverlayBinder != null) {
                return new TileOverlayHandle(tileOverlayBinder);
            }
            return null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void moveCamera(ObjectHolder objectHolder) {
        try {
            RemoteProxy binder = this.remote;
            // The update object travels as an interface binder, not as a parcelable.
            IObjectWrapper objectWrapper = objectHolder.value;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeInterface(obtainParcel, objectWrapper);
            // Code 5 uses transact, so no result value is read back.
            binder.transact(5, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void animateCamera(ObjectHolder objectHolder, int durationMs, MarkerHandle callback) {
        try {
            RemoteProxy binder = this.remote;
            IObjectWrapper objectWrapper = objectHolder.value;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeInterface(obtainParcel, objectWrapper);
            // The duration follows the camera update, matching the order the remote side reads
            // them.
            obtainParcel.writeInt(durationMs);
            // the callback slot is always sent empty
            ParcelHelper.writeInterface(obtainParcel, null);
            // Code 7 carries three slots in order: the update binder, the duration int, then the
            // callback interface.
            binder.transact(7, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final CameraPosition getCameraPosition() {
        try {
            RemoteProxy binder = this.remote;
            // The request carries no arguments; code 1 answers with the current camera position as
            // a parcelable.
            Parcel transactAndRead = binder.transactAndRead(1, binder.obtainParcel());
            CameraPosition cameraPosition = ParcelHelper.createParcelable(transactAndRead, CameraPosition.CREATOR);
            transactAndRead.recycle();
            return cameraPosition;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final IndoorBuildingInfo getIndoorState() {
        try {
            RemoteProxy binder = this.remote;
            // Code 44 returns the indoor state binder; null is returned when it resolves to no
            // delegate.
            Parcel transactAndRead = binder.transactAndRead(44, binder.obtainParcel());
            IndoorBinder indoorDelegate = IndoorBinderFactory.asInterface(transactAndRead.readStrongBinder());
            transactAndRead.recycle();
            if (indoorDelegate != null) {
                return new IndoorBuildingInfo(indoorDelegate);
            }
            return null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final Projection getProjection() {
        try {
            RemoteProxy binder = this.remote;
            // Code 26 returns the projection delegate binder.
            Parcel transactAndRead = binder.transactAndRead(26, binder.obtainParcel());
            IBinder replyBinder = transactAndRead.readStrongBinder();
            GoogleMapDelegate projectionDelegate = null;
            if (replyBinder != null) {
                IInterface local = replyBinder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
                // A local implementation is used directly, and a remote one is wrapped in a new
                // GoogleMapDelegate.
                projectionDelegate = local instanceof GoogleMapDelegate ? (GoogleMapDelegate) local : new GoogleMapDelegate(replyBinder);
            }
            transactAndRead.recycle();
            // A Projection is always returned, wrapping null if the reply held no binder.
            return new Projection(projectionDelegate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final DelegateHolder getUiSettings() {
        try {
            // Only the first call performs transaction 25; the result, including a holder around a
            // null delegate, is cached in uiSettings.
            if (this.uiSettings == null) {
                RemoteProxy binder = this.remote;
                Parcel transactAndRead = binder.transactAndRead(25, binder.obtainParcel());
                IBinder replyBinder = transactAndRead.readStrongBinder();
                UiStateDelegate uiSettingsDelegate = null;
                if (replyBinder != null) {
                    IInterface local = replyBinder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                    uiSettingsDelegate = local instanceof UiStateDelegate ? (UiStateDelegate) local : new UiStateDelegate(replyBinder);
                }
                transactAndRead.recycle();
                this.uiSettings = new DelegateHolder(uiSettingsDelegate);
            }
            return this.uiSettings;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void moveCameraSmooth(ObjectHolder objectHolder) {
        try {
            RemoteProxy binder = this.remote;
            IObjectWrapper objectWrapper = objectHolder.value;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeInterface(obtainParcel, objectWrapper);
            // Same layout as moveCamera, a single update binder, but sent under code 4 instead of
            // 5.
            binder.transact(4, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        try {
            RemoteProxy binder = this.remote;
            // Each call wraps the adapter in a new stub, and the stub is the binder the remote
            // side calls back through under code 33.
            InfoWindowAdapterStub callback = new InfoWindowAdapterStub(infoWindowAdapter);
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeInterface(obtainParcel, callback);
            binder.transact(33, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setTrafficEnabled(boolean enabled) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            // The boolean is encoded as an int, 1 for true and 0 for false.
            obtainParcel.writeInt(enabled ? 1 : 0);
            binder.transact(22, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            // The order is left, top, right, bottom, sent as four ints under code 39; for example
            // setPadding(0, 48, 0, 0) writes 0, 48, 0, 0.
            obtainParcel.writeInt(left);
            obtainParcel.writeInt(top);
            obtainParcel.writeInt(right);
            obtainParcel.writeInt(bottom);
            binder.transact(39, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void snapshot(BitmapCallback bitmapCallback) {
        try {
            RemoteProxy binder = this.remote;
            // The stub receives the snapshot bitmap later and passes it to bitmapCallback.
            SnapshotReadyStub callback = new SnapshotReadyStub(bitmapCallback);
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeInterface(obtainParcel, callback);
            // The second interface slot is sent empty, so the request is a stub binder followed by
            // a null binder.
            ParcelHelper.writeInterface(obtainParcel, null);
            binder.transact(38, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final PolygonDelegate addPolygon(PolygonOptions polygonOptions) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeParcelable(obtainParcel, polygonOptions);
            // Code 14 adds the polygon; like addCircle, the method returns null when there is no
            // delegate.
            Parcel transactAndRead = binder.transactAndRead(14, obtainParcel);
            PolygonBinder polygonDelegate = PolygonBinderFactory.asInterface(transactAndRead.readStrongBinder());
            transactAndRead.recycle();
            if (polygonDelegate != null) {
                return new PolygonDelegate(polygonDelegate);
            }
            return null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    // Listener registration: each stub is sent as an interface binder under its own code.

    public final void setOnCameraMoveStartedListener(CameraMoveStartedStub listener) {
        // Camera-move-started listeners register under code 96; the neighbouring camera setters
        // use 97 and 99.
        setListener(96, listener);
    }

    public final void setOnCameraMoveListener(CameraMoveStub listener) {
        setListener(97, listener);
    }

    public final void setOnCameraIdleListener(CameraIdleStub listener) {
        setListener(99, listener);
    }

    public final void setOnMapClickListener(MapClickStub listener) {
        setListener(28, listener);
    }

    public final void setOnMapLongClickListener(MapLongClickStub listener) {
        setListener(29, listener);
    }

    public final void setOnMarkerClickListener(MarkerClickStub listener) {
        setListener(30, listener);
    }

    public final void setOnMarkerDragListener(MarkerDragListenerStub listener) {
        setListener(31, listener);
    }

    public final void setOnInfoWindowClickListener(InfoWindowClickListenerStub listener) {
        setListener(32, listener);
    }

    public final void setOnMyLocationChangeListener(MyLocationChangeListenerStub listener) {
        setListener(36, listener);
    }

    public final void setMapLoadedCallback(MapLoadedCallbackStub callback) {
        setListener(42, callback);
    }

    public final void setOnIndoorStateChangeListener(IndoorStateStub listener) {
        setListener(45, listener);
    }

    public final void setOnPoiClickListener(PoiClickStub listener) {
        setListener(80, listener);
    }

    public final void setOnGroundOverlayClickListener(GroundOverlayClickListenerStub listener) {
        setListener(83, listener);
    }

    public final void setOnPolygonClickListener(PolygonClickListenerStub listener) {
        setListener(85, listener);
    }

    public final void setOnPolylineClickListener(PolylineClickStub listener) {
        setListener(87, listener);
    }

    public final void getStreetViewPanoramaAsync(StreetViewReadyCallback streetViewReadyCallback) {
        // This is the only setter that builds the stub itself, wrapping the callback in a new
        // StreetViewReadyStub before sending it under code 100.
        setListener(100, new StreetViewReadyStub(streetViewReadyCallback));
    }

    /**
     * Shared body for all listener setters: one interface argument, a numbered transaction, no
     * reply value read, and a RemoteException rethrown unchecked.
     */
    private void setListener(int code, IInterface listener) {
        try {
            RemoteProxy binder = this.remote;
            Parcel obtainParcel = binder.obtainParcel();
            ParcelHelper.writeInterface(obtainParcel, listener);
            binder.transact(code, obtainParcel);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
