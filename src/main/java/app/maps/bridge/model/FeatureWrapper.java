package app.maps.bridge.model;

import app.maps.binder.FeatureBinder;

/**
 * Wraps a remote map feature (a marker or a polyline).
 */
public final class FeatureWrapper extends RemoteObjectWrapper {
    public final FeatureBinder feature;

    public FeatureWrapper(FeatureBinder feature) {
        super(feature);
        this.feature = feature;
    }
}
