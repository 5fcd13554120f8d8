package tv.telnotec.tim.banca.virtual.signal;

/**
 * This Class holds the old and new value of a change.
 *
 * @param <T> Type of Model data.
 */
public class ChangeSignalMessage<T> extends SignalMessage<T> {
	/**
	 * Old value is kept alongside the new one, which the base class stores as its data.
	 */
	private T _oldValue;

	public ChangeSignalMessage(T oldValue, T newValue, Object sender) {
		super(newValue, sender);
		_oldValue = oldValue;
	}

	public T getNewValue() {
		// The new value is the base-class data, so getData and getNewValue return the same object.
		return getData();
	}

	public T getOldValue() {
		return _oldValue;
	}
}
