/*
 * Dagger binding that builds DirectEntitlementParser through its no-argument constructor and then
 * has the BaseXmlParser members binding inject the inherited fields. attach must run before get or
 * injectMembers, because it fills the supertype field that both use. getDependencies reports that
 * binding only as a members dependency.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.BaseXmlParser;

public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser> implements MembersInjector<DirectEntitlementParser>, Provider<DirectEntitlementParser> {
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    // The first key is the provided type and the second the members key; true marks the binding as
    // singleton, matching @Singleton on the class.
    super("tv.telnotec.tim.banca.virtual.entitlement.DirectEntitlementParser", "members/tv.telnotec.tim.banca.virtual.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  @Override
  public void attach(Linker linker) {
    // The members-prefixed key asks only for field injection of the superclass, not for a way to
    // construct it.
    supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public DirectEntitlementParser get() {
    DirectEntitlementParser result = new DirectEntitlementParser();
    // get goes through injectMembers, so a provided instance gets the same superclass injection as
    // one passed in directly.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DirectEntitlementParser object) {
    supertype.injectMembers(object);
  }

}
