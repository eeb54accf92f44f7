package app.reactmaps;

import android.content.Context;
import android.view.View;

/**
 * The React view of a marker: its identifier and its optional callout.
 */
public class MarkerWrapper extends View {
    public final String identifier;
    public CalloutView calloutView;

    public MarkerWrapper(Context context, String identifier) {
        super(context);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public CalloutView getCalloutView() {
        return calloutView;
    }
}
