/*
 * Supplies the MemoryManager singleton to the Dagger object graph. attach resolves SignalFactory,
 * DeviceUtils and ThreadUtils through the linker and must run first. get then passes the
 * SignalFactory instance to the constructor and sets the two remaining fields through
 * injectMembers.
 */
package tv.telnotec.tim.banca.virtual.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A binding for {@code tv.telnotec.tim.banca.virtual.content.MemoryManager}'s
 * constructor and members.
 */
public final class MemoryManager$$InjectAdapter extends Binding<MemoryManager>
	implements MembersInjector<MemoryManager>, Provider<MemoryManager> {

	private Binding<SignalFactory> _signalFactory;
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<ThreadUtils> _threadUtils;

	public MemoryManager$$InjectAdapter() {
		super("tv.telnotec.tim.banca.virtual.content.MemoryManager",
				"members/tv.telnotec.tim.banca.virtual.content.MemoryManager", true,
				MemoryManager.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		_signalFactory = (Binding<SignalFactory>) linker.requestBinding(
				"tv.telnotec.tim.banca.virtual.signal.SignalFactory", MemoryManager.class);
		_deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", MemoryManager.class);
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", MemoryManager.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// SignalFactory goes into getBindings because the constructor needs it. DeviceUtils and
		// ThreadUtils are field dependencies, so they belong to the members set.
		getBindings.add(_signalFactory);
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_threadUtils);
	}

	@Override
	public MemoryManager get() {
		// The constructor already reads _deviceUtils after its own graph injection, so the
		// injectMembers call below reassigns fields that were set during construction.
		MemoryManager result = new MemoryManager(_signalFactory.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(MemoryManager object) {
		object._deviceUtils = _deviceUtils.get();
		object._threadUtils = _threadUtils.get();
	}
}
