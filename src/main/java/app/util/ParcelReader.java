/*
 * Gives the rest of the program one class for safe-parcel work. Each read and write method passes
 * its arguments straight to Play services' SafeParcelReader or SafeParcelWriter, and checkNotNull
 * passes to Preconditions. A reader calls validateObjectHeader to get the object's end offset,
 * reads field by field, skips ids it doesn't know with skipUnknownField, and finishes with
 * ensureAtEnd. A writer pairs beginObjectHeader with finishObjectHeader.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.Preconditions;

import app.maps.binder.MapServiceBinder;
import app.maps.bridge.internal.RendererInfo;

import java.util.ArrayList;

/**
 * Safe-parcel reading and writing, handed on to Play services' SafeParcelReader and
 * SafeParcelWriter, and the renderer's two factory delegates that MapsInitializer stores.
 */
public final class ParcelReader {
    /**
     * Static, so each is shared by the whole process; both stay null until something stores them.
     */
    public static RendererInfo renderer;
    public static MapServiceBinder service;

    private ParcelReader() {
    }

    public static int validateObjectHeader(Parcel parcel) {
        // Returns the offset where the object's fields end, which ensureAtEnd later checks against
        // the read position.
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    /**
     * Returns the reference itself when it isn't null, so the call can wrap an assignment.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }

    public static byte readByte(Parcel parcel, int header) {
        return SafeParcelReader.readByte(parcel, header);
    }

    public static Float readFloatObject(Parcel parcel, int header) {
        return SafeParcelReader.readFloatObject(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static int readInt(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static float readFloat(Parcel parcel, int header) {
        return SafeParcelReader.readFloat(parcel, header);
    }

    public static String createString(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    /**
     * header must be the field's own header as just read, since it gives the size of the field's
     * data.
     */
    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedList(parcel, header, creator);
    }

    public static int beginObjectHeader(Parcel parcel, int magic) {
        // Play services writes every object header with the same magic value.
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        // With writeNull false, a null value leaves the field out entirely.
        SafeParcelWriter.writeString(parcel, id, value, writeNull);
    }

    public static void finishObjectHeader(Parcel parcel, int headerStart) {
        // headerStart must be the value beginObjectHeader returned; the object's size is written
        // back there once all its fields are done.
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
