/*
 * Abstract base for view models that wrap a non-null content model and its article. The
 * constructor fills _signalFactory from the application graph, and a read/write lock pair is kept
 * for subclasses to guard their mutable state.
 */
package tv.telnotec.tim.banca.virtual.folioview.model;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * Base view model wrapping a content model (such as an overlay) of an article.
 */
public abstract class ContentViewModel<T> {

	/**
	 * Lets setters choose whether a change should also dispatch their change signal.
	 */
	public enum DispatchChange {YES, NO}

	public final T model;
	public final Article article;

	@Inject
	SignalFactory _signalFactory;

	protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
	protected final Lock _writeLock = _lock.writeLock();
	protected final Lock _readLock = _lock.readLock();

	public ContentViewModel(T model, Article article) {
		// Only the model is checked; article may be null.
		if (model == null)
			throw new IllegalArgumentException("Overlay must not be null");

		this.model = model;
		this.article = article;

		// Injection runs here, so a subclass constructor can use _signalFactory right after
		// super().
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
}
