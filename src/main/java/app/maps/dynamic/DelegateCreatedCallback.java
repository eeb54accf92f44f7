package app.maps.dynamic;

/**
 * Receives a delegate once it has been created.
 */
public interface DelegateCreatedCallback<T> {
    void onDelegateCreated(T delegate);
}
