/*
 * Empty interface; MarkerDragListenerStub accepts one and casts it to MapViewImpl.
 */
package app.maps.bridge;

public interface MarkerOwner {
}
