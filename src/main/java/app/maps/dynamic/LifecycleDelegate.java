package app.maps.dynamic;

/**
 * Creates its delegate once, through createMapDelegate, and keeps it.
 */
public abstract class LifecycleDelegate<T> {
    public T delegate;

    private final DelegateCreatedCallback<T> keepDelegate = created -> delegate = created;

    public abstract void createMapDelegate(DelegateCreatedCallback<T> delegateCreatedCallback);

    /** Asks for the delegate unless it already exists. */
    public final void create() {
        if (delegate == null) {
            createMapDelegate(keepDelegate);
        }
    }
}
