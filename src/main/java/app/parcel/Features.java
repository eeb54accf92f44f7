/*
 * Declares four Feature constants, each at version 1, and collects them in allFeatures.
 */
package app.parcel;

import com.google.android.gms.common.Feature;

public abstract class Features {
    public static final Feature[] allFeatures;
    public static final Feature contextFeatureId = new Feature("support_context_feature_id", 1);
    public static final Feature currentLocation = new Feature("get_current_location", 1);
    public static final Feature sleepSegmentRequest = new Feature("name_sleep_segment_request", 1);
    public static final Feature ulrPrivate = new Feature("name_ulr_private", 1);

    static {
        // Field initializers run in textual order before this static block, so every array element
        // is already non-null.
        Feature[] features = {ulrPrivate, sleepSegmentRequest, contextFeatureId, currentLocation};
        allFeatures = features;
    }
}
