package app.maps.bridge;

import app.dynamic.IObjectWrapper;

import java.util.Objects;

public final class ObjectHolder {
    public final IObjectWrapper wrapper;

    public ObjectHolder(IObjectWrapper iObjectWrapper) {
        // Rejects a null wrapper at construction, so wrapper is never null.
        this.wrapper = Objects.requireNonNull(iObjectWrapper, "null reference");
    }
}
