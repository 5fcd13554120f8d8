/*
 * Dagger 1 binding that builds TransactionApi instances and fills their injected fields. attach
 * must run first. It asks the Linker for bindings of the five injected dependencies and for the
 * members injector of JsApiService. It stores them in fields that get() and injectMembers read
 * later. getDependencies reports all six as members-injection dependencies, because TransactionApi
 * receives them through fields and its constructor takes no parameters.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.library.operation.OperationManager;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * A Binding implementing static injection for {@link tv.telnotec.tim.banca.virtual.jsapi.TransactionApi}.
 */
public final class TransactionApi$$InjectAdapter extends Binding<TransactionApi>
		implements MembersInjector<TransactionApi>, Provider<TransactionApi> {
	/**
	 * Each of these fields is null until attach runs, and injectMembers calls get() on them, so
	 * attach has to come first.
	 */
	private Binding<OperationFactory> _libraryOperationFactory;
	private Binding<AuthenticationProvider> _authenticationProvider;
	private Binding<LibraryModel> _libraryModel;
	private Binding<OperationManager> _operationManager;
	private Binding<BackgroundExecutor> _executor;
	private Binding<JsApiService> supertype;

	public TransactionApi$$InjectAdapter() {
		// The arguments are the provide key, the members key, the singleton flag and the object
		// that requires the binding. The flag is true, matching @Singleton on TransactionApi.
		super("tv.telnotec.tim.banca.virtual.jsapi.TransactionApi", "members/tv.telnotec.tim.banca.virtual.jsapi.TransactionApi", true, TransactionApi.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		_libraryOperationFactory = (Binding<OperationFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.operation.OperationFactory", TransactionApi.class);
		_authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider", TransactionApi.class);
		_libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", TransactionApi.class);
		_operationManager = (Binding<OperationManager>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.operation.OperationManager", TransactionApi.class);
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", TransactionApi.class);
		// The members/ key asks for the members injector of JsApiService rather than a provider.
		// The false and true flags say that it need not have injectable members and that it may
		// come from a library.
		supertype = (Binding<JsApiService>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.jsapi.JsApiService", TransactionApi.class, false, true);
	}

	/**
	 * Used internally retrieve a set of bindings that this binding depends on.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// getBindings stays empty because construction needs no arguments; every dependency is
		// needed only to fill fields.
		injectMembersBindings.add(_libraryOperationFactory);
		injectMembersBindings.add(_authenticationProvider);
		injectMembersBindings.add(_libraryModel);
		injectMembersBindings.add(_operationManager);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Returns a new injected {@code TransactionApi} object.
	 */
	@Override
	public TransactionApi get() {
		// Builds the object through the no-argument constructor, then fills its fields through
		// injectMembers.
		TransactionApi result = new TransactionApi();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects {@link tv.telnotec.tim.banca.virtual.jsapi.TransactionApi} members using this binding.
	 */
	@Override
	public void injectMembers(TransactionApi object) {
		object._libraryOperationFactory = _libraryOperationFactory.get();
		object._authenticationProvider = _authenticationProvider.get();
		object._libraryModel = _libraryModel.get();
		object._operationManager = _operationManager.get();
		object._executor = _executor.get();
		// The subclass fields are set first, then the JsApiService binding fills the inherited
		// members of the same object.
		supertype.injectMembers(object);
	}

}
