/*
 * Checks the program's safe-parcel Creators three ways: against parcels written by Play services'
 * own classes, against their own writeToParcel, and against hand-built parcels. unparcel writes an
 * object into a fresh parcel, and read rewinds it and runs the Creator, so each check is a full
 * write and then a read through the same parcel. The hand-built cases show how a Creator treats
 * field ids it doesn't read and fields that are absent.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {
    private static Object read(Parcel parcel, Parcelable.Creator<?> creator) {
        // Writing leaves the position at the end of the data, so it has to be reset before
        // createFromParcel, or the read would start past the data.
        parcel.setDataPosition(0);
        Object read = creator.createFromParcel(parcel);
        // The parcel is recycled once it has been read, so a caller must not touch it afterwards.
        parcel.recycle();
        return read;
    }

    private static Object unparcel(Parcelable written, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        return read(parcel, creator);
    }

    @Test
    public void creatorsReadPlayServicesLocationParcels() {
        // The six booleans land in flag1 to flag6, in the order LocationSettingsStates takes them.
        Flags flags = (Flags) unparcel(new LocationSettingsStates(true, false, true, false, true, false), Flags.CREATOR);
        assertTrue(flags.flag1 && !flags.flag2 && flags.flag3 && !flags.flag4 && flags.flag5 && !flags.flag6);

        com.google.android.gms.location.LocationSettingsRequest gms = new com.google.android.gms.location.LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setInterval(5000))
                .addLocationRequest(LocationRequest.create().setInterval(9000))
                .setNeedBle(true).build();
        LocationSettingsRequest request = (LocationSettingsRequest) unparcel(gms, LocationSettingsRequest.CREATOR);
        assertEquals(2, request.requests.size());
        // The second request's interval of 9000 ms shows that the typed list keeps its order.
        assertEquals(9000, request.requests.get(1).getInterval());
        // firstFlag keeps the builder's default of false, while secondFlag carries
        // setNeedBle(true). The Play services request sets no triple, so stringTriple stays null.
        assertFalse(request.firstFlag);
        assertTrue(request.secondFlag);
        assertNull(request.stringTriple);

        StatusResult result = (StatusResult) unparcel(new LocationSettingsResult(new Status(6),
                new LocationSettingsStates(false, true, false, false, false, false)), StatusResult.CREATOR);
        // Status code 6 and the states' second flag both come through as nested parcelables.
        assertEquals(6, result.status.getStatusCode());
        assertTrue(result.flags.flag2);
        // A result without states leaves the flags null.
        assertNull(((StatusResult) unparcel(new LocationSettingsResult(new Status(0)), StatusResult.CREATOR)).flags);
    }

    @Test
    public void ownTypesRoundTripWithTheirFieldIds() {
        StringTriple triple = (StringTriple) unparcel(new StringTriple("a", "b", "c"), StringTriple.CREATOR);
        // Joining the three values checks that each one sits in its own field.
        assertEquals("a b c", triple.firstValue + " " + triple.secondValue + " " + triple.thirdValue);
        LocationSettingsRequest request = (LocationSettingsRequest) unparcel(
                new LocationSettingsRequest(null, true, false, new StringTriple("x", "y", "z")), LocationSettingsRequest.CREATOR);
        assertEquals("y", request.stringTriple.secondValue);
        TimingConfig timing = (TimingConfig) unparcel(new TimingConfig(false, 1, 0.5f, 2, 3), TimingConfig.CREATOR);
        // The expected string follows the constructor's argument order: flag, firstLong,
        // floatValue, secondLong, intValue.
        assertEquals("false 1 0.5 2 3", timing.flag + " " + timing.firstLong + " " + timing.floatValue + " " + timing.secondLong + " " + timing.intValue);
    }

    @Test
    public void unknownFieldsAreSkippedAndMissingOnesKeepDefaults() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // TimingConfig doesn't read id 9, so the Creator has to skip it and go on to the long
        // under id 2.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeLong(parcel, 2, 75);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        TimingConfig timing = (TimingConfig) read(parcel, TimingConfig.CREATOR);
        assertEquals(75, timing.firstLong);
        // Fields absent from the parcel keep their defaults: flag true, both MAX_VALUE limits, and
        // a float of 0.
        assertTrue(timing.flag);
        assertEquals(Long.MAX_VALUE, timing.secondLong);
        assertEquals(Integer.MAX_VALUE, timing.intValue);
        assertEquals(0f, timing.floatValue, 0f);

        parcel = Parcel.obtain();
        header = SafeParcelWriter.beginObjectHeader(parcel);
        // The string under id 2 ends up in thirdValue, and the int under id 7 is passed over
        // rather than failing the read.
        SafeParcelWriter.writeString(parcel, 2, "third", false);
        SafeParcelWriter.writeInt(parcel, 7, 1);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        StringTriple triple = (StringTriple) read(parcel, StringTriple.CREATOR);
        assertEquals("|third", triple.firstValue + triple.secondValue + "|" + triple.thirdValue);
    }

    @Test
    public void featuresListsAllFour() {
        // Requires exactly four entries, with each named feature among them.
        assertEquals(4, Features.allFeatures.length);
        for (Feature feature : new Feature[] {Features.contextFeatureId, Features.currentLocation, Features.sleepSegmentRequest, Features.ulrPrivate}) {
            assertTrue(java.util.Arrays.asList(Features.allFeatures).contains(feature));
        }
    }
}
