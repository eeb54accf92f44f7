/*
 * Parcelable holding three strings, written as safe-parcel fields.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import app.util.ParcelReader;

@Deprecated
public final class StringTriple extends AbstractSafeParcelable {
    /**
     * Reading goes through StringTripleCreator, whose field ids mirror writeToParcel.
     */
    public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    public StringTriple(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelReader.beginObjectHeader(parcel, 20293);
        // Field ids do not follow declaration order: secondValue is field 1, thirdValue is field 2
        // and firstValue is field 5. This matches StringTripleCreator, so a round trip puts each
        // string back in its own slot.
        ParcelReader.writeString(parcel, 1, this.secondValue, false);
        ParcelReader.writeString(parcel, 2, this.thirdValue, false);
        ParcelReader.writeString(parcel, 5, this.firstValue, false);
        ParcelReader.finishObjectHeader(parcel, headerStart);
    }
}
