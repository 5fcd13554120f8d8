/*
 * Fills the injected fields of an existing PartDownload from Dagger's binding graph. attach looks
 * up one binding per dependency type by key, plus a members-only binding for the Operation
 * superclass. getDependencies reports all of them so the graph links them before use.
 * injectMembers then copies each binding's value into the matching package-private field and hands
 * the same object to the superclass binding. attach must run before getDependencies or
 * injectMembers, because every binding field is null until it does.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

/**
 * {@link Binding} implementation for class dependency injection of a
 * subclass of {@code Operation<PartDownload.Progress>}, namely
 * {@code PartDownload}.
 *
 */
public final class PartDownload$$InjectAdapter extends Binding<PartDownload> implements MembersInjector<PartDownload> {
	private Binding<NavigationController> _navigationController;
	private Binding<BackgroundExecutor> _executor;
	private Binding<LoggingService> _loggingService;
	private Binding<DistributionService> _distributionService;
	private Binding<StreamFactory> _streamFactory;
	private Binding<FileUtils> _fileUtils;
	
	private Binding<Operation> supertype;

	public PartDownload$$InjectAdapter() {
		// The "members/" key with no provide key marks this binding as one that injects an
		// instance built elsewhere with new; it never constructs a PartDownload itself.
		super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.PartDownload", false, PartDownload.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		_navigationController = (Binding<NavigationController>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController", PartDownload.class);
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", PartDownload.class);
		_loggingService = (Binding<LoggingService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.logging.LoggingService", PartDownload.class);
		_distributionService = (Binding<DistributionService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.distribution.DistributionService", PartDownload.class);
		_streamFactory = (Binding<StreamFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory", PartDownload.class);
		_fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", PartDownload.class);
		// Keyed by Operation's members key, so this binding covers only the fields declared on
		// Operation, which this adapter does not set.
		supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", PartDownload.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Every binding goes into the members set and none into getBindings, because none is a
		// constructor argument; they are needed only when fields are injected.
		injectMembersBindings.add(_navigationController);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_loggingService);
		injectMembersBindings.add(_distributionService);
		injectMembersBindings.add(_streamFactory);
		injectMembersBindings.add(_fileUtils);		
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(PartDownload object) {
		object._navigationController = _navigationController.get();
		object._executor = _executor.get();
		object._loggingService = _loggingService.get();
		object._distributionService = _distributionService.get();
		object._streamFactory = _streamFactory.get();
		object._fileUtils = _fileUtils.get();
		// Delegating last means Operation's own injected fields are filled in the same call, after
		// this class's six fields.
		supertype.injectMembers(object);
	}
}
