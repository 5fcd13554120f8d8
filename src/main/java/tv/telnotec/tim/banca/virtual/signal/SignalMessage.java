package tv.telnotec.tim.banca.virtual.signal;

/**
 * This Class holds the data dispatched by a Signal.
 *
 * @param <T> Type of Model data.
 */
public class SignalMessage<T> {
	private T _data;
	private Object _sender;

	/**
	 * Sender identifies the origin so handlers can ignore messages they sent themselves.
	 */
	public SignalMessage(T data, Object sender) {
		_data = data;
		_sender = sender;
	}

	public T getData() {
		return _data;
	}

	public Object getSender() {
		return _sender;
	}
}
