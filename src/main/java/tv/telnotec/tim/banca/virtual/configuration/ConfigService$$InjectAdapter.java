/*
 * Lets Dagger build ConfigService by constructor injection. attach resolves the ConfigXmlParser
 * and HttpUtils bindings through the linker, and getDependencies lists both as get-time
 * dependencies. get passes their instances to the constructor. With no injected fields, no members
 * injector is implemented.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.HttpUtils;

/**
 * Dagger-generated Adapter for ConfigService.
 */
public final class ConfigService$$InjectAdapter extends Binding<ConfigService> implements Provider<ConfigService>
{
  private Binding<ConfigXmlParser> configParser;
  private Binding<HttpUtils> httpUtils;
  
  public ConfigService$$InjectAdapter()
  {
    // The true flag marks the binding as a singleton, matching the class's @Singleton.
    super( "tv.telnotec.tim.banca.virtual.configuration.ConfigService", "members/tv.telnotec.tim.banca.virtual.configuration.ConfigService", true, ConfigService.class );
  }
  
  /** {@inheritDoc} */
  @Override
  public void attach( Linker linker )
  {
    configParser = (Binding<ConfigXmlParser>) linker.requestBinding( "tv.telnotec.tim.banca.virtual.configuration.ConfigXmlParser", ConfigService.class );
    httpUtils = (Binding<HttpUtils>) linker.requestBinding( "tv.telnotec.tim.banca.virtual.utils.HttpUtils", ConfigService.class );
  }
  
  /** {@inheritDoc} */
  @Override
  public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
  {
    getBindings.add( configParser );
    getBindings.add( httpUtils );
  }
  
  /** {@inheritDoc} */
  @Override
  public ConfigService get()
  {
    // Argument order matches the constructor: parser first, HTTP utilities second.
    return new ConfigService( configParser.get(), httpUtils.get() );
  }
}
