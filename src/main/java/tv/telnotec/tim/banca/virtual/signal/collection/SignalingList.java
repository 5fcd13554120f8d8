/*
 * Read-only view of a signaling list: indexed access, size, array copy and iteration, plus its
 * add, remove and reorder signals.
 */
package tv.telnotec.tim.banca.virtual.signal.collection;

import java.util.List;

import tv.telnotec.tim.banca.virtual.signal.Signal;

public interface SignalingList<E> extends Iterable<E> {

	E get(int index);

	int size();

	<T> T[] toArray(T[] contents);

	Signal<List<E>> getAddSignal();

	Signal<List<E>> getRemoveSignal();

	Signal<List<E>> getReorderSignal();

}
