/*
 * Lets Dagger build LocalSettingsReader by constructor injection. attach resolves the android
 * Context binding through the linker, getDependencies lists it as a get-time dependency, and get
 * passes the resolved Context to the constructor. No members injector is needed because the class
 * has no injected fields.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger-generated Adapter for LocalSettingsReader.
 */
public final class LocalSettingsReader$$InjectAdapter extends Binding<LocalSettingsReader> implements Provider<LocalSettingsReader>
{
  private Binding<Context> context;
  
  public LocalSettingsReader$$InjectAdapter()
  {
    super( "tv.telnotec.tim.banca.virtual.configuration.LocalSettingsReader", "members/tv.telnotec.tim.banca.virtual.configuration.LocalSettingsReader", true, LocalSettingsReader.class );
  }
  
  /** {@inheritDoc} */
  @Override
  public void attach( Linker linker )
  {
    context = (Binding<Context>) linker.requestBinding( "android.content.Context", LocalSettingsReader.class );
  }
  
  /** {@inheritDoc} */
  @Override
  public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
  {
    getBindings.add( context );
  }
  
  /** {@inheritDoc} */
  @Override
  public LocalSettingsReader get()
  {
    // The Context is resolved here, so attach must have run first.
    return new LocalSettingsReader( context.get() );
  }
}
