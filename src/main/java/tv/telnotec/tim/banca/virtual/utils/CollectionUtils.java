package tv.telnotec.tim.banca.virtual.utils;

import android.util.SparseArray;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtils {

	private CollectionUtils() {
	}

	/** The values of the array, in key order, without duplicates. */
	public static <T> Set<T> sparseArrayToSet(final SparseArray<T> array) {
		// Insertion order is kept; a value stored under several keys stays at its first key's
		// place.
		Set<T> result = new LinkedHashSet<T>();
		for (int i = 0; i < array.size(); i++) {
			result.add(array.valueAt(i));
		}
		return result;
	}
}
