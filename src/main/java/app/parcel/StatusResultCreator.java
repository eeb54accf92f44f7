/*
 * Rebuilds a StatusResult from a parcel, reading a Status from field 1 and a Flags from field 2
 * and skipping any other field until the end offset.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import app.util.ParcelReader;

public final class StatusResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Each of these stays null when its field is missing from the parcel.
        Status status = null;
        Flags flags = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                status = ParcelReader.createParcelable(parcel, readInt, Status.CREATOR);
            } else if (fieldId != 2) {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                flags = ParcelReader.createParcelable(parcel, readInt, Flags.CREATOR);
            }
        }
        // The end offset is handed on once the loop stops, before the result is built.
        ParcelReader.ensureAtEnd(parcel, end);
        return new StatusResult(status, flags);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
