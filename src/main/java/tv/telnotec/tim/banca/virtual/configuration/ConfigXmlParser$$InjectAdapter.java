/*
 * Lets Dagger build ConfigXmlParser. attach asks the linker for the members binding of its
 * superclass BaseXmlParser, and injectMembers delegates to it, so any fields the superclass
 * declares for injection are filled. get calls the no-argument constructor, then injects members.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.BaseXmlParser;

/**
 * Dagger-generated Adapter for ConfigXmlParser.
 */
public final class ConfigXmlParser$$InjectAdapter extends Binding<ConfigXmlParser> implements MembersInjector<ConfigXmlParser>, Provider<ConfigXmlParser>
{
  private Binding<BaseXmlParser> supertype;
  
  public ConfigXmlParser$$InjectAdapter()
  {
    super( "tv.telnotec.tim.banca.virtual.configuration.ConfigXmlParser", "members/tv.telnotec.tim.banca.virtual.configuration.ConfigXmlParser", true, ConfigXmlParser.class );
  }
  
  /** {@inheritDoc} */
  @Override
  public void attach( Linker linker )
  {
    supertype = (Binding<BaseXmlParser>) linker.requestBinding( "members/tv.telnotec.tim.banca.virtual.utils.BaseXmlParser", ConfigXmlParser.class, false, true );
  }
  
  /** {@inheritDoc} */
  @Override
  public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
  {
    // Reported as a members dependency because ConfigXmlParser itself has no injected fields or
    // constructor parameters.
    injectMembersBindings.add( supertype );
  }
  
  /** {@inheritDoc} */
  @Override
  public ConfigXmlParser get()
  {
    ConfigXmlParser result = new ConfigXmlParser();
    injectMembers( result );
    return result;
  }
  
  /** {@inheritDoc} */
  @Override
  public void injectMembers( ConfigXmlParser object )
  {
    // Delegating to the superclass binding is the only injection step.
    supertype.injectMembers( object );
  }
}
