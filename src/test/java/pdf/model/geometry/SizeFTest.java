/*
 * Checks that SizeF equals another SizeF with the same two values in the same order, gives equal
 * sizes equal hashes, is not equal to null, and prints both values joined by "x".
 */
package pdf.model.geometry;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class SizeFTest {
    @Test
    public void comparesHashesAndPrints() {
        SizeF size = new SizeF(595f, 842f);
        assertEquals(new SizeF(595f, 842f), size);
        assertEquals(new SizeF(595f, 842f).hashCode(), size.hashCode());
        assertNotEquals(new SizeF(842f, 595f), size);
        assertFalse(size.equals(null));
        assertEquals("595.0x842.0", size.toString());
    }
}
