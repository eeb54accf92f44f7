/*
 * Reads a StringTriple back from a parcel, mapping field 1 to secondValue, field 2 to thirdValue
 * and field 5 to firstValue, and skipping any other id until the end offset.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ParcelReader;

public final class StringTripleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel keeps its initial value.
        String firstValue = "";
        String secondValue = "";
        String thirdValue = "";
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                secondValue = ParcelReader.createString(parcel, readInt);
            } else if (fieldId == 2) {
                thirdValue = ParcelReader.createString(parcel, readInt);
            } else if (fieldId != 5) {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                firstValue = ParcelReader.createString(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor order is first, second, third, so each id maps back to the same field
        // that writeToParcel used.
        return new StringTriple(firstValue, secondValue, thirdValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringTriple[size];
    }
}
