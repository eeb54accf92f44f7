// Stand-in for the maps renderer of Google Play services (a host): its creator, found by this class
// name as Play services ships it. It makes the map views and the camera update and bitmap
// descriptor factories; the maps it makes are listed in MapsRenderer.maps.
package com.google.android.gms.maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;

import app.maps.dynamic.ObjectWrapper;

public class CreatorImpl extends RendererObject {
    public CreatorImpl() {
        super("com.google.android.gms.maps.internal.ICreator");
    }

    @Override
    protected boolean call(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 3:
                data.readStrongBinder();
                reply.writeStrongBinder(new MapViewObject(read(data, GoogleMapOptions.CREATOR)));
                return true;
            case 4:
                reply.writeStrongBinder(new CameraUpdateFactory());
                return true;
            case 5:
                reply.writeStrongBinder(new Plain("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate"));
                return true;
            default:
                return false;
        }
    }

    /** A remote map view: code 9 hands its map to the map-ready callback. */
    static final class MapViewObject extends RendererObject {
        final MapsRenderer map;

        MapViewObject(GoogleMapOptions options) {
            super("com.google.android.gms.maps.internal.IMapViewDelegate");
            map = new MapsRenderer(options);
        }

        @Override
        protected boolean call(int code, Parcel data, Parcel reply) throws android.os.RemoteException {
            if (code != 9) {
                return false;
            }
            callListener(data.readStrongBinder(), 1, callback -> callback.writeStrongBinder(map)).recycle();
            return true;
        }
    }

    /** A camera move to a position and zoom. */
    public static final class CameraUpdate {
        public final LatLng target;
        public final float zoom;

        CameraUpdate(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    static final class CameraUpdateFactory extends RendererObject {
        CameraUpdateFactory() {
            super("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
        }

        @Override
        protected boolean call(int code, Parcel data, Parcel reply) {
            if (code != 9) {
                return false;
            }
            LatLng target = read(data, LatLng.CREATOR);
            reply.writeStrongBinder(new ObjectWrapper(new CameraUpdate(target, data.readFloat())));
            return true;
        }
    }
}
