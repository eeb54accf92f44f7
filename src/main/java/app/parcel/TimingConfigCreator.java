/*
 * Rebuilds a TimingConfig from a parcel, filling five values by field id. Any field the parcel
 * lacks falls back to a preset default.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ParcelReader;

public final class TimingConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Defaults apply only to absent fields, so a parcel holding just field 2 with 100 yields
        // TimingConfig(true, 100, 0.0f, Long.MAX_VALUE, Integer.MAX_VALUE).
        boolean flag = true;
        int intValue = Integer.MAX_VALUE;
        long firstLong = 50;
        long secondLong = Long.MAX_VALUE;
        float floatValue = 0.0f;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                flag = ParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId == 2) {
                firstLong = ParcelReader.readLong(parcel, readInt);
            } else if (fieldId == 3) {
                floatValue = ParcelReader.readFloat(parcel, readInt);
            } else if (fieldId == 4) {
                secondLong = ParcelReader.readLong(parcel, readInt);
            } else if (fieldId != 5) {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                intValue = ParcelReader.readInt(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow ids 1 to 4 and then 5: flag, firstLong, floatValue, secondLong,
        // intValue.
        return new TimingConfig(flag, firstLong, floatValue, secondLong, intValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimingConfig[size];
    }
}
