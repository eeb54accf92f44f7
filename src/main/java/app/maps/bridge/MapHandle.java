package app.maps.bridge;

// Implemented by the map view that receives the map-ready callback.
public interface MapHandle {
}
