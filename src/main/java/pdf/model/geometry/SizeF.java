package pdf.model.geometry;

/**
 * Holds a width and height (x and y) values as floats.
 */
public class SizeF {
	public final float width, height;

	/**
	 * Create a new immutable SizeF object with the specified width and height.
	 * 
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	public SizeF(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns true if the two SizeFs are equal; false otherwise.
	 * 
	 * @return true if the two SizeFs are equal; false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (obj instanceof SizeF) {
			SizeF other = (SizeF) obj;
			return width == other.width && height == other.height;
		}
		return false;
	}

	/**
	 * Returns the hash code value for this SizeF.
	 * 
	 * @return the hash code value for this SizeF.
	 */
	@Override
	public int hashCode() {
		return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
	}

	/**
	 * Returns a string containing a concise, human-readable description of this SizeF.
	 * 
	 * @return a string containing a concise, human-readable description of this SizeF.
	 */
	@Override
	public String toString() {
		return width + "x" + height;
	}

}
