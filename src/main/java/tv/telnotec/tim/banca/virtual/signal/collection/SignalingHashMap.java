/*
 * A HashMap that sends the values it gains on the add signal and the values it loses on the remove
 * signal, each batch as a new list; bulk operations dispatch at most once per call.
 */
package tv.telnotec.tim.banca.virtual.signal.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {
	private static final long serialVersionUID = 6199928296346095212L;

	@Inject
	static SignalFactory _signalFactory;

	protected final SignalFactory.SignalImpl<List<V>> _addSignal;
	protected final SignalFactory.SignalImpl<List<V>> _removeSignal;

	public SignalingHashMap() {
		super();

		_addSignal = _signalFactory.createSignal();
		_removeSignal = _signalFactory.createSignal();
	}

	@Override
	public Map<K, V> clone() {
		// Returns a plain HashMap copy that carries no signals.
		return new HashMap<K, V>(this);
	}

	@Override
	public void clear() {
		// values() is a live view that super.clear() would empty, so it is copied first.
		List<V> values = new ArrayList<V>(values());

		super.clear();

		if (!values.isEmpty()) {
			_removeSignal.dispatch(values);
		}
	}

	@Override
	public V put(K key, V value) {
		// Every put dispatches the new value, even when it replaces an existing key; the replaced
		// value is only returned.
		V previousValue = super.put(key, value);

		List<V> values = new ArrayList<V>();
		values.add(value);
		_addSignal.dispatch(values);

		return previousValue;
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> other) {
		for (Map.Entry<? extends K, ? extends V> entry : other.entrySet()) {
			// super.put skips this class's put, so three entries yield one dispatch of three
			// values, not three dispatches.
			super.put(entry.getKey(), entry.getValue());
		}

		if (!other.isEmpty()) {
			_addSignal.dispatch(new ArrayList<V>(other.values()));
		}
	}

	@Override
	public V remove(Object key) {
		V removedValue = super.remove(key);

		if (removedValue != null) {
			List<V> values = new ArrayList<V>();
			values.add(removedValue);
			_removeSignal.dispatch(values);
		}

		return removedValue;
	}

	public void removeAll(List<? extends K> keys) {
		List<V> removedValues = new ArrayList<V>();

		for (K key : keys) {
			// Absent keys and null values add nothing; for keys [a, b] with only a present, the
			// dispatch holds a's value alone.
			V removedValue = super.remove(key);

			if (removedValue != null) {
				removedValues.add(removedValue);
			}
		}

		if (!removedValues.isEmpty()) {
			_removeSignal.dispatch(removedValues);
		}
	}

	@Override
	public Signal<List<V>> getAddSignal() {
		return _addSignal;
	}

	@Override
	public Signal<List<V>> getRemoveSignal() {
		return _removeSignal;
	}

}
