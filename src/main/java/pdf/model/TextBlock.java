/*
 * Mutable record that pairs a rectangle, an index and a string, all set by its constructor.
 */
package pdf.model;

import android.graphics.RectF;

public class TextBlock {
    public RectF bounds;
    public Integer index;
    public String text;

    public TextBlock(RectF bounds, Integer index, String text) {
        this.bounds = bounds;
        this.index = index;
        this.text = text;
    }
}
