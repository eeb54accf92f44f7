/*
 * Mutable holder of a file descriptor, an access time and an ArrayMap of offsets.
 */
package pdf.model;

import android.os.ParcelFileDescriptor;

import java.util.Map;

public class PdfSession {
	public long lastAccess;
	public ParcelFileDescriptor descriptor;
	public final Map<Integer, Long> pageOffsets = new androidx.collection.ArrayMap<>();
}
