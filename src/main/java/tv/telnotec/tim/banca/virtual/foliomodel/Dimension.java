package tv.telnotec.tim.banca.virtual.foliomodel;

import java.io.Serializable;

/**
 * A width and height in pixels. Immutable; equal when both sides match, so it can key caches.
 */
public class Dimension implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int width;
	public final int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * An empty size: either side is zero or less.
	 */
	public boolean isNull() {
		// Negative sides count as empty too, so -1x5 is as empty as 0x768.
		return width <= 0 || height <= 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Dimension)) {
			return false;
		}
		Dimension other = (Dimension) obj;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: 1024x768 hashes to 1024 * 31 + 768 = 32512.
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
