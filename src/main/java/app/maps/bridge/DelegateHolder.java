/*
 * Holds a single UiStateDelegate, set in the constructor and never reassigned.
 */
package app.maps.bridge;

import app.maps.bridge.internal.UiStateDelegate;

public final class DelegateHolder {
    public final UiStateDelegate stateDelegate;

    public DelegateHolder(UiStateDelegate uiStateDelegate) {
        stateDelegate = uiStateDelegate;
    }
}
