/*
 * Serializes five timing values as a SafeParcelable, each under its own id within one
 * length-prefixed object.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Timing settings: id 1 flag, 2 firstLong, 3 floatValue, 4 secondLong, 5 intValue.
 */
public final class TimingConfig extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TimingConfig> CREATOR = new TimingConfigCreator();
    public final boolean flag;
    public final long firstLong;
    public final float floatValue;
    public final long secondLong;
    public final int intValue;

    public TimingConfig(boolean flag, long firstLong, float floatValue, long secondLong, int intValue) {
        this.flag = flag;
        this.firstLong = firstLong;
        this.floatValue = floatValue;
        this.secondLong = secondLong;
        this.intValue = intValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each typed write tags its value with the field id, so a reader can take the fields in
        // any order, and the header's length lets it skip ids it does not know.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, flag);
        SafeParcelWriter.writeLong(parcel, 2, firstLong);
        // The two longs sit at ids 2 and 4 with the float between them; swapping those ids would
        // make a reader misread values of the same type, because it goes by ids, not positions.
        SafeParcelWriter.writeFloat(parcel, 3, floatValue);
        SafeParcelWriter.writeLong(parcel, 4, secondLong);
        SafeParcelWriter.writeInt(parcel, 5, intValue);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
