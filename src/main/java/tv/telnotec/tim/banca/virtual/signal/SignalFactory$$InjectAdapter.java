/*
 * Provides SignalFactory to the Dagger 1 graph as a singleton-flagged binding with no
 * dependencies; get just calls the no-argument constructor, so no attach step is needed.
 */
package tv.telnotec.tim.banca.virtual.signal;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SignalFactory$$InjectAdapter extends Binding<SignalFactory> implements Provider<SignalFactory> {

	@SuppressWarnings("unchecked")
	public SignalFactory$$InjectAdapter() {
		super(
				  "tv.telnotec.tim.banca.virtual.signal.SignalFactory"
				, "members/tv.telnotec.tim.banca.virtual.signal.SignalFactory"
				, true
				, SignalFactory.class);
	}

	@Override
	public SignalFactory get() {
		return new SignalFactory();
	}
}
