/*
 * Dagger 1 binding that builds the singleton EntitlementXmlParser and then fills the fields it
 * inherits from BaseXmlParser. attach must run first, because it looks up the two bindings that
 * get and injectMembers use. get passes the LoggingService to the constructor and then performs
 * member injection.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.utils.BaseXmlParser;

/**
 * Dagger binding that constructs EntitlementXmlParser and injects the
 * members of its BaseXmlParser supertype.
 */
public final class EntitlementXmlParser$$InjectAdapter extends Binding<EntitlementXmlParser>
		implements Provider<EntitlementXmlParser>, MembersInjector<EntitlementXmlParser> {
	private Binding<LoggingService> loggingService;
	private Binding<BaseXmlParser> supertype;

	public EntitlementXmlParser$$InjectAdapter() {
		// The keys are the class's provide key and its members key, and true marks the binding as
		// a singleton.
		super("tv.telnotec.tim.banca.virtual.entitlement.EntitlementXmlParser", "members/tv.telnotec.tim.banca.virtual.entitlement.EntitlementXmlParser", true, EntitlementXmlParser.class);
	}

	@Override
	public void attach(Linker linker) {
		loggingService = (Binding<LoggingService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.logging.LoggingService", EntitlementXmlParser.class);
		// This requests a members-only key, so only the supertype's injected fields are filled and
		// no separate BaseXmlParser is built.
		supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.utils.BaseXmlParser", EntitlementXmlParser.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		getBindings.add(loggingService);
		injectMembersBindings.add(supertype);
	}

	@Override
	public EntitlementXmlParser get() {
		EntitlementXmlParser result = new EntitlementXmlParser(loggingService.get());
		// The object must be constructed first, so member injection runs on an instance that
		// already holds its logging service.
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(EntitlementXmlParser object) {
		supertype.injectMembers(object);
	}
}
