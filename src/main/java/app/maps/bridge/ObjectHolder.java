/*
 * Holds one IObjectWrapper and rejects null at construction with a NullPointerException reading
 * null reference.
 */
package app.maps.bridge;

import app.maps.dynamic.IObjectWrapper;

import java.util.Objects;

public final class ObjectHolder {
    public final IObjectWrapper value;

    public ObjectHolder(IObjectWrapper iObjectWrapper) {
        this.value = Objects.requireNonNull(iObjectWrapper, "null reference");
    }
}
