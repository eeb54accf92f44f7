/*
 * Rebuilds a LocationSettingsRequest from a parcel by reading field headers up to the end offset.
 * Field 1 is a list of LocationRequest, fields 2 and 3 are booleans, field 5 is a StringTriple,
 * and every other id is skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import app.util.ParcelReader;

import java.util.ArrayList;

public final class LocationSettingsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Absent fields leave the triple and the list null and both flags false.
        StringTriple stringTriple = null;
        ArrayList requests = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                requests = ParcelReader.createTypedList(parcel, readInt, LocationRequest.CREATOR);
            } else if (fieldId == 2) {
                firstFlag = ParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId == 3) {
                secondFlag = ParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId != 5) {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                stringTriple = ParcelReader.createParcelable(parcel, readInt, StringTriple.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new LocationSettingsRequest(requests, firstFlag, secondFlag, stringTriple);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettingsRequest[size];
    }
}
