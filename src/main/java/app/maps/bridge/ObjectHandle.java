package app.maps.bridge;

/**
 * Declares no members and serves only as a type.
 */
public interface ObjectHandle {
}
