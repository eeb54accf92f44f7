/*
 * Serializes a location-settings request as a SafeParcelable: one length header, then fields
 * tagged with their ids, with reading done through CREATOR.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

/**
 * Location requests and two flags, on the wire as Play services' LocationSettingsRequest: id 1 the
 * requests, 2 and 3 the flags, 5 a StringTriple.
 */
public final class LocationSettingsRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationSettingsRequest> CREATOR = new LocationSettingsCreator();
    public final List<LocationRequest> requests;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final StringTriple stringTriple;

    public LocationSettingsRequest(List<LocationRequest> requests, boolean firstFlag, boolean secondFlag, StringTriple stringTriple) {
        this.requests = requests;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.stringTriple = stringTriple;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // The requests go as a typed list under id 1; with writeNull false, a null list writes no
        // field at all rather than a null marker.
        SafeParcelWriter.writeTypedList(parcel, 1, requests, false);
        SafeParcelWriter.writeBoolean(parcel, 2, firstFlag);
        SafeParcelWriter.writeBoolean(parcel, 3, secondFlag);
        // No field uses id 4; StringTriple goes under id 5 with the caller's flags, and a null
        // triple is left out because writeNull is false.
        SafeParcelWriter.writeParcelable(parcel, 5, stringTriple, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
