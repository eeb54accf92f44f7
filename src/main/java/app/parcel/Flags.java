/*
 * Serializes six booleans as a SafeParcelable, where each value carries its field id so that a
 * reader matches fields by id rather than by position. CREATOR supplies the reading side.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The six location-settings flags, on the wire as Play services' LocationSettingsStates: ids 1 to
 * 6 in constructor order.
 */
public final class Flags extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Flags> CREATOR = new FlagsCreator();
    public final boolean flag1;
    public final boolean flag2;
    public final boolean flag3;
    public final boolean flag4;
    public final boolean flag5;
    public final boolean flag6;

    public Flags(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.flag5 = flag5;
        this.flag6 = flag6;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the header and returns where it starts; finishObjectHeader
        // then fills in the object's total length, so every field write must sit between the two.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // The ids, not the call order, identify the fields; changing an id breaks readers that
        // expect the LocationSettingsStates layout.
        SafeParcelWriter.writeBoolean(parcel, 1, flag1);
        SafeParcelWriter.writeBoolean(parcel, 2, flag2);
        SafeParcelWriter.writeBoolean(parcel, 3, flag3);
        SafeParcelWriter.writeBoolean(parcel, 4, flag4);
        SafeParcelWriter.writeBoolean(parcel, 5, flag5);
        SafeParcelWriter.writeBoolean(parcel, 6, flag6);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
