package app.reactmaps;

import android.content.Context;
import android.view.View;

/**
 * The React view of a marker's callout.
 */
public class CalloutView extends View {
    public CalloutView(Context context) {
        super(context);
    }
}
