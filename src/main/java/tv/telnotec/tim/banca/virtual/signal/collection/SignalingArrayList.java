/*
 * An ArrayList that reports changes on signals: additions on the add signal and removals on the
 * remove signal, each as a new list of the affected elements rather than this list. Each override
 * lets ArrayList change the contents first and dispatches afterwards, so listeners see the list
 * already updated.
 */
package tv.telnotec.tim.banca.virtual.signal.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * An {@link ArrayList} that dispatches signals on modifications.
 */
public class SignalingArrayList<E> extends ArrayList<E> implements SignalingList<E> {

	/**
	 * Must be set by static injection before the first instance is built, because the constructor
	 * calls it.
	 */
	@Inject
	static SignalFactory _signalFactory;

	private static final long serialVersionUID = 4281171889657403472L;

	protected final SignalFactory.SignalImpl<List<E>> _addSignal;
	protected final SignalFactory.SignalImpl<List<E>> _removeSignal;
	protected final SignalFactory.SignalImpl<List<E>> _reorderSignal;

	public SignalingArrayList() {
		super();

		_addSignal = _signalFactory.createSignal();
		_removeSignal = _signalFactory.createSignal();
		_reorderSignal = _signalFactory.createSignal();
	}

	@Override
	public boolean add(E object) {
		// Adding "x" to [a] dispatches the one-element list [x].
		if (super.add(object)) {
			List<E> addedObjects = new ArrayList<E>();
			addedObjects.add(object);
			_addSignal.dispatch(addedObjects);

			return true;
		}

		return false;
	}

	@Override
	public void add(int index, E object) {
		super.add(index, object);

		List<E> addedObjects = new ArrayList<E>();
		addedObjects.add(object);
		_addSignal.dispatch(addedObjects);
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		if (super.addAll(collection)) {
			// Dispatches a copy of the argument; an empty argument changes nothing and sends
			// nothing.
			_addSignal.dispatch(new ArrayList<E>(collection));

			return true;
		}

		return false;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		if (super.addAll(index, collection)) {
			_addSignal.dispatch(new ArrayList<E>(collection));

			return true;
		}

		return false;
	}

	@Override
	public void clear() {
		if (isEmpty()) {
			return;
		}

		// Copied before super.clear(), so clearing [a, b] dispatches [a, b]; an empty list has
		// already returned with no signal.
		@SuppressWarnings("unchecked")
		List<E> copy = (List<E>) clone();

		super.clear();

		_removeSignal.dispatch(copy);
	}

	@Override
	public E remove(int index) {
		List<E> removedObjects = new ArrayList<E>();
		E removedObject = super.remove(index);

		// Removing a null element returns null and sends no signal.
		if (removedObject != null) {
			removedObjects.add(removedObject);
			_removeSignal.dispatch(removedObjects);
		}

		return removedObject;
	}

	@Override
	public boolean remove(Object object) {
		if (super.remove(object)) {
			@SuppressWarnings("unchecked")
			List<E> removedObjects = new ArrayList<E>();
			removedObjects.add((E) object);
			_removeSignal.dispatch(removedObjects);

			return true;
		}

		return false;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		if (super.removeAll(collection)) {
			// Listeners receive a copy of the argument as passed, e.g. removeAll([a, z]) on [a, b]
			// dispatches [a, z].
			_removeSignal.dispatch(new ArrayList<E>((Collection<? extends E>) collection));

			return true;
		}

		return false;
	}

	@Override
	public Signal<List<E>> getAddSignal() {
		return _addSignal;
	}

	@Override
	public Signal<List<E>> getRemoveSignal() {
		return _removeSignal;
	}

	@Override
	public Signal<List<E>> getReorderSignal() {
		return _reorderSignal;
	}

}
