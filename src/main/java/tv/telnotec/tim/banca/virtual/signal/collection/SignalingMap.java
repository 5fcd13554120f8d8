/*
 * Read-only view of a signaling map: lookups, key and value views, a detached clone, and the
 * signals that carry the values added and removed.
 */
package tv.telnotec.tim.banca.virtual.signal.collection;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.telnotec.tim.banca.virtual.signal.Signal;

public interface SignalingMap<K, V> {

	Map<K, V> clone();

	boolean containsKey(Object key);

	boolean containsValue(Object value);

	Set<K> keySet();

	V get(Object key);

	boolean isEmpty();

	int size();

	Collection<V> values();

	Signal<List<V>> getAddSignal();

	Signal<List<V>> getRemoveSignal();

}
