package tv.telnotec.tim.banca.virtual.signal;

/**
 * The Signal interface.
 * <p/>
 * A Signal is an object that allows to <em>add</em> and <em>remove</em> handlers, which are
 * notified through {@link Handler#onDispatch(Object)}.
 * <p/>
 * To create a signal you should use {@link SignalFactory}.
 *
 * @param <T> Type of data to dispatch.
 */
public interface Signal<T> {

	/**
	 * Adds a handler to the signal.
	 *
	 * @param handler The handler to add.
	 */
	void add(Handler<T> handler);

	/**
	 * Adds a handler that will be removed after the first onDispatch call.
	 *
	 * @param handler the handler to add.
	 */
	void addOnce(Handler<T> handler);

	/**
	 * Removes a handler if present.
	 *
	 * @param handler The handler to remove.
	 */
	void remove(Handler<T> handler);

	/**
	 * Removes all the handlers.
	 */
	void removeAll();

	/**
	 * Called on the dispatching thread, outside the signal's lock.
	 */
	interface Handler<T> {
		/**
		 * This will be called when the Signal dispatch a message.
		 *
		 * @param data The data associated with the message.
		 */
		void onDispatch(T data);
	}
}
