package tv.telnotec.tim.banca.virtual.model;

import java.io.Serializable;

/**
 * Where a folio (in articles) or an article (in pages) is scrolled to: the offset along the
 * layout axis and the first, last and focused index on screen. Immutable; stored as a blob.
 */
public class ScrollPosition implements Serializable {
	/**
	 * Stored positions are read back by serialization, so changing this value makes existing blobs
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** The start: nothing scrolled yet. */
	public static final ScrollPosition BEGINNING = new ScrollPosition(0, 0, 0, 0);

	private final int _offset;
	private final int _firstIndex;
	private final int _lastIndex;
	private final int _focusIndex;

	public ScrollPosition(int offset, int firstIndex, int lastIndex, int focusIndex) {
		_offset = offset;
		_firstIndex = firstIndex;
		_lastIndex = lastIndex;
		_focusIndex = focusIndex;
	}

	public int getFirstIndex() {
		return _firstIndex;
	}

	public int getLastIndex() {
		return _lastIndex;
	}

	public int getFocusIndex() {
		return _focusIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ScrollPosition)) {
			return false;
		}
		ScrollPosition other = (ScrollPosition) obj;
		return _offset == other._offset && _firstIndex == other._firstIndex
				&& _lastIndex == other._lastIndex && _focusIndex == other._focusIndex;
	}

	@Override
	public int hashCode() {
		// This mixes the same four fields that equals compares, so equal positions hash alike. For
		// example, (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
		return ((_offset * 31 + _firstIndex) * 31 + _lastIndex) * 31 + _focusIndex;
	}

	@Override
	public String toString() {
		return "[ScrollPosition " + _offset + " " + _firstIndex + "-" + _lastIndex + " focus " + _focusIndex + "]";
	}
}
