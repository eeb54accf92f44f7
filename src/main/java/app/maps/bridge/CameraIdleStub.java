/*
 * Receives the map's camera-idle callback as a binder transaction and turns it into a camera
 * change event for the owning map view. On transaction code 1 it reads the visible bounds from the
 * map projection, compares them with the bounds stored on the owner at the last report, and
 * dispatches a CameraChangeEvent through the owner's event dispatcher when they count as
 * different. Any other code returns false.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import util.math.DoubleTolerance;

import app.reactmaps.CameraChangeEvent;
import app.reactmaps.MapViewHolder;
import app.reactmaps.MapViewImpl;
import app.maps.binder.BinderStub;

public final class CameraIdleStub extends BinderStub implements IInterface {
    public final MapViewHolder mapView;

    public CameraIdleStub(MapViewHolder mapViewHolder) {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
        mapView = mapViewHolder;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            MapViewHolder holder = this.mapView;
            // The bounds come from the live projection on each call, not from the transaction
            // data, so the incoming data parcel is never read.
            LatLngBounds bounds = holder.map.getProjection().getVisibleRegion().latLngBounds;
            MapViewImpl owner = holder.owner;
            // Report the region only after a camera move, and only if it differs from the last reported one.
            report:
            {
                // A cameraMoveReason of zero skips both the comparison and the update, so no event
                // is sent and the stored bounds stay as they were.
                if (owner.cameraMoveReason != 0) {
                    LatLngBounds lastBounds = owner.cameraLastIdleBounds;
                    // With no earlier bounds the comparison is skipped and the first idle after a
                    // move is reported.
                    if (lastBounds != null) {
                        LatLng center = bounds.getCenter();
                        double latitude = center.latitude;
                        double longitude = center.longitude;
                        LatLng northeast = bounds.northeast;
                        double northLatitude = northeast.latitude;
                        LatLng southwest = bounds.southwest;
                        double latitudeSpan = northLatitude - southwest.latitude;
                        double longitudeSpan = northeast.longitude - southwest.longitude;
                        LatLng lastCenter = lastBounds.getCenter();
                        double lastLatitude = lastCenter.latitude;
                        double lastLongitude = lastCenter.longitude;
                        LatLng lastNortheast = lastBounds.northeast;
                        double lastNorthLatitude = lastNortheast.latitude;
                        LatLng lastSouthwest = lastBounds.southwest;
                        double lastLatitudeSpan = lastNorthLatitude - lastSouthwest.latitude;
                        double lastLongitudeSpan = lastNortheast.longitude - lastSouthwest.longitude;
                        // Each tolerance is the smaller of the two spans divided by 2560; for
                        // example, latitude spans of 0.256 and 0.512 degrees give 0.256 / 2560 =
                        // 0.0001. Math.abs keeps the tolerance non-negative when a
                        // northeast-minus-southwest difference comes out negative.
                        double latitudeEpsilon = Math.min(Math.abs(bounds.northeast.latitude - bounds.southwest.latitude), Math.abs(lastLatitudeSpan)) / 2560.0;
                        double currentLongitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                        double previousLongitudeSpan = lastBounds.northeast.longitude - lastBounds.southwest.longitude;
                        double longitudeEpsilon = Math.min(Math.abs(currentLongitudeSpan), Math.abs(previousLongitudeSpan)) / 2560.0;
                        // The break needs all four values within tolerance; a change in any one of
                        // center latitude, center longitude or either span falls through to the
                        // report.
                        if (!DoubleTolerance.differs(latitude, lastLatitude, latitudeEpsilon)
                                && !DoubleTolerance.differs(longitude, lastLongitude, longitudeEpsilon)
                                && !DoubleTolerance.differs(latitudeSpan, lastLatitudeSpan, latitudeEpsilon)
                                && !DoubleTolerance.differs(longitudeSpan, lastLongitudeSpan, longitudeEpsilon)) {
                            break report;
                        }
                    }
                    // The stored bounds are replaced before dispatch, so the next idle is compared
                    // against what was just reported.
                    owner.cameraLastIdleBounds = bounds;
                    owner.eventDispatcher.dispatchEvent(new CameraChangeEvent(owner.getId(), bounds, false));
                }
            }
            // Code 1 gets a successful reply whether or not an event was sent.
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
