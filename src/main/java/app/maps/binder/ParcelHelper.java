/*
 * Writes and reads binder-call arguments in the layouts the map proxies use: a nullable parcelable
 * as an int flag, 0 for absent and 1 for present, followed by its fields, and an interface as its
 * binder or null.
 */
package app.maps.binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Binder-call arguments: a parcelable behind a presence flag, an interface as its strong binder.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /**
     * Reads the flag that writeParcelable wrote; on 0 it returns null without calling the creator,
     * so reads must follow the write order.
     */
    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        }
    }

    public static void writeInterface(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }
}
