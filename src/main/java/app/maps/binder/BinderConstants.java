package app.maps.binder;

/**
 * Constants of the binder helpers.
 */
public final class BinderConstants {
    public static final int initToken = ParcelHelper.initToken;

    private BinderConstants() {
    }
}
