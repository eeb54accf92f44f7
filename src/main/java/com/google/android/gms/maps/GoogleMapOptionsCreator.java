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
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields not present in the parcel keep their defaults: -1 for bytes, null for objects and
        // 0 for the int.
        byte b = -1;
        CameraPosition cameraPosition = null;
        Float f = null;
        Float f2 = null;
        int i = 0;
        byte b2 = -1;
        byte b3 = -1;
        byte b4 = -1;
        byte b5 = -1;
        byte b6 = -1;
        byte b7 = -1;
        byte b8 = -1;
        byte b9 = -1;
        byte b10 = -1;
        byte b11 = -1;
        byte b12 = -1;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header are the field id. The rest of the header is
            // left to ParcelReader to interpret.
            switch (65535 & readInt) {
                case 2:
                    b = ParcelReader.readByte(parcel, readInt);
                    break;
                case 3:
                    b11 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 4:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    cameraPosition = ParcelReader.createParcelable(parcel, readInt, CameraPosition.CREATOR);
                    break;
                case 6:
                    b10 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 7:
                    b9 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 8:
                    b8 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 9:
                    b7 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 10:
                    b6 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 11:
                    b5 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 12:
                    b4 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 14:
                    b3 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 15:
                    b2 = ParcelReader.readByte(parcel, readInt);
                    break;
                case 16:
                    f = ParcelReader.readFloatObject(parcel, readInt);
                    break;
                case 17:
                    f2 = ParcelReader.readFloatObject(parcel, readInt);
                    break;
                case 18:
                    latLngBounds = ParcelReader.createParcelable(parcel, readInt, LatLngBounds.CREATOR);
                    break;
                case 19:
                    b12 = ParcelReader.readByte(parcel, readInt);
                    break;
                // Unknown ids, including 13, are skipped, so parcels with extra fields still
                // parse.
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end recorded in the header.
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order (2, 3, 4, 5, 6 … 19), not the order of the variable
        // names. Keep this order when adding fields.
        return new GoogleMapOptions(b, b11, i, cameraPosition, b10, b9, b8, b7, b6, b5, b4, b3, b2, f, f2, latLngBounds, b12);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleMapOptions[i];
    }
}
