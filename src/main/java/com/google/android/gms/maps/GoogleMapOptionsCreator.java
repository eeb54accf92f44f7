/*
 * Rebuilds a GoogleMapOptions object from a parcel. createFromParcel reads the object header to
 * learn where this object's data ends. It then reads one field header at a time, routes it by id
 * to a typed ParcelReader call and stores the result in a local. Ids it does not know are skipped.
 * Once the end is reached it checks the position and passes every local to the GoogleMapOptions
 * constructor, and newArray supplies typed arrays.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import app.util.ParcelReader;

/**
 * Reads GoogleMapOptions from a parcel written as an object header followed by tagged fields.
 */
public final class GoogleMapOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        LatLngBounds latLngBounds = null;
        // The returned position marks where this object's fields stop, so the loop never reads
        // into whatever follows the object in the same parcel.
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields not present in the parcel keep their defaults: -1 for bytes, null for objects and
        // 0 for the int.
        byte zOrderOnTop = -1;
        CameraPosition cameraPosition = null;
        // These are boxed so that null can mean "not sent", which stays distinct from a sent value
        // of 0.0f.
        Float minZoomPreference = null;
        Float maxZoomPreference = null;
        int mapType = 0;
        byte ambientEnabled = -1;
        byte mapToolbarEnabled = -1;
        byte liteMode = -1;
        byte rotateGesturesEnabled = -1;
        byte tiltGesturesEnabled = -1;
        byte zoomGesturesEnabled = -1;
        byte scrollGesturesEnabled = -1;
        byte compassEnabled = -1;
        byte zoomControlsEnabled = -1;
        byte useViewLifecycleInFragment = -1;
        byte scrollGesturesEnabledDuringRotateOrZoom = -1;
        // Each reader call must consume exactly its own field, so that the next readInt lands on
        // the next field header; a misread length would shift every later header.
        while (parcel.dataPosition() < end) {
            // The whole header, not just the id, is handed to each reader. For example, a header
            // of 0x00080005 gives 65535 & 0x00080005 = 5, so it goes to the camera position case
            // with 0x00080005 passed along.
            int readInt = parcel.readInt();
            // The low 16 bits of each field header are the field id. The rest of the header is
            // left to ParcelReader to interpret.
            switch (65535 & readInt) {
                case 2:
                    // Byte flags are stored as read, with no conversion to boolean, so a field
                    // left at -1 stays distinguishable from any value actually sent.
                    zOrderOnTop = ParcelReader.readByte(parcel, readInt);
                    break;
                case 3:
                    useViewLifecycleInFragment = ParcelReader.readByte(parcel, readInt);
                    break;
                case 4:
                    mapType = ParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    // The nested camera position is built through its own CREATOR, and
                    // cameraPosition stays null if field 5 never appears.
                    cameraPosition = ParcelReader.createParcelable(parcel, readInt, CameraPosition.CREATOR);
                    break;
                case 6:
                    zoomControlsEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 7:
                    compassEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 8:
                    scrollGesturesEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 9:
                    zoomGesturesEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 10:
                    tiltGesturesEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 11:
                    rotateGesturesEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 12:
                    liteMode = ParcelReader.readByte(parcel, readInt);
                    break;
                case 14:
                    mapToolbarEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 15:
                    ambientEnabled = ParcelReader.readByte(parcel, readInt);
                    break;
                case 16:
                    // Fields 16 and 17 are read as nullable Floats, matching the boxed defaults
                    // above.
                    minZoomPreference = ParcelReader.readFloatObject(parcel, readInt);
                    break;
                case 17:
                    maxZoomPreference = ParcelReader.readFloatObject(parcel, readInt);
                    break;
                case 18:
                    // Like field 5, the bounds are built with the nested type's CREATOR, and
                    // latLngBounds stays null if field 18 is absent.
                    latLngBounds = ParcelReader.createParcelable(parcel, readInt, LatLngBounds.CREATOR);
                    break;
                case 19:
                    scrollGesturesEnabledDuringRotateOrZoom = ParcelReader.readByte(parcel, readInt);
                    break;
                // Unknown ids, including 13, are skipped, so parcels with extra fields still
                // parse.
                default:
                    // The skip must still move past the field's payload, or the next header read
                    // would be wrong.
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end recorded in the header.
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order (2, 3, 4, 5, 6 … 19). Keep this order when adding fields.
        return new GoogleMapOptions(zOrderOnTop, useViewLifecycleInFragment, mapType, cameraPosition, zoomControlsEnabled,
                compassEnabled, scrollGesturesEnabled, zoomGesturesEnabled, tiltGesturesEnabled, rotateGesturesEnabled,
                liteMode, mapToolbarEnabled, ambientEnabled, minZoomPreference, maxZoomPreference, latLngBounds,
                scrollGesturesEnabledDuringRotateOrZoom);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed as GoogleMapOptions even though the signature returns Object[], and
        // its entries start out null.
        return new GoogleMapOptions[size];
    }
}
