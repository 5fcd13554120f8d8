/*
 * Creates signals that keep their handlers in a weak map, each flagged as permanent or one-shot.
 * add, addOnce, remove and removeAll change the map under the signal's lock, and dispatch copies
 * the handlers under that lock before calling them outside it.
 */
package tv.telnotec.tim.banca.virtual.signal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {
	@Inject public SignalFactory() {
	}

	public <T> SignalImpl<T> createSignal() {
		return new SignalImpl<>();
	}


	public static class SignalImpl<T> implements Signal<T> {

		/**
		 * Handlers are weak keys, so one referenced nowhere else, such as an inline anonymous
		 * class, can be collected and silently stop receiving. A value of true marks a one-shot
		 * handler. Adding the same handler again keeps a single entry with the latest flag.
		 */
		private WeakHashMap<Handler<T>, Boolean> _listeners = new WeakHashMap<Handler<T>, Boolean>();

		private SignalImpl() {}

		@Override
		public void add(Handler<T> handler) {
			synchronized (this) {
				_listeners.put(handler, false);
			}
		}

		@Override
		public void addOnce(Handler<T> handler) {
			synchronized (this) {
				_listeners.put(handler, true);
			}
		}

		@Override
		public void remove(Handler<T> handler) {
			synchronized (this) {
				_listeners.remove(handler);
			}
		}

		@Override
		public void removeAll() {
			synchronized (this) {
				_listeners.clear();
			}
		}

		/**
		 * Calling handlers outside the lock lets them add or remove handlers without deadlock or
		 * concurrent modification, and a handler removed mid-dispatch still gets this call.
		 * One-shot entries are removed before any handler runs. Call order is not defined, and an
		 * exception from one handler skips the rest.
		 */
		public void dispatch (T data) {

			List<Signal.Handler<T>> threadSafeListeners = new ArrayList<Signal.Handler<T>>();

			synchronized (this) {

				Iterator<Map.Entry<Handler<T>, Boolean>> iterator = _listeners.entrySet().iterator();

				while (iterator.hasNext()) {
					Map.Entry<Handler<T>, Boolean> entry = iterator.next();

					threadSafeListeners.add(entry.getKey());

					if (entry.getValue()){
						iterator.remove();
					}
				}
			}

			for (Handler<T> listener : threadSafeListeners) {
				listener.onDispatch(data);
			}
		}
	}
}
