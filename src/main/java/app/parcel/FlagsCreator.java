/*
 * Rebuilds a Flags object from a parcel. The object header gives the end offset, and field headers
 * are read until that offset is reached. Six booleans are filled by field id, and any unknown id
 * is skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ParcelReader;

public final class FlagsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Any flag whose field is absent from the parcel stays false.
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;
        boolean flag5 = false;
        boolean flag6 = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits select the field: a header of 0x00040003 masks to 3 and sets
            // flag3, while the full header still goes to the reader.
            switch (65535 & readInt) {
                case 1:
                    flag1 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 2:
                    flag2 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 3:
                    flag3 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    flag4 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    flag5 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    flag6 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Flags(flag1, flag2, flag3, flag4, flag5, flag6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Flags[size];
    }
}
