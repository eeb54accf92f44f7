/*
 * Wraps one LocationSettingsRequest; the constructor accepts null because it does no check.
 */
package app.parcel;

public final class RequestHolder {
    public final LocationSettingsRequest request;

    public RequestHolder(LocationSettingsRequest locationSettingsRequest) {
        this.request = locationSettingsRequest;
    }
}
