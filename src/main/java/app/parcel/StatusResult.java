/*
 * Serializes a status and its location-settings flags as a SafeParcelable; each nested object is
 * written with its own header inside this one's.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A status with its flags, on the wire as Play services' LocationSettingsResult: id 1 the status,
 * 2 the flags.
 */
public final class StatusResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusResult> CREATOR = new StatusResultCreator();
    public final Status status;
    public final Flags flags;

    public StatusResult(Status status, Flags flags) {
        this.status = status;
        this.flags = flags;
    }

    /**
     * The parameter is named writeFlags because the Flags field is named flags; both nested writes
     * pass it on, and a null status or null flags is left out rather than marked.
     */
    @Override
    public void writeToParcel(Parcel parcel, int writeFlags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, status, writeFlags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, flags, writeFlags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
