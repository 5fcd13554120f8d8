/*
 * Lets Dagger build and fill AuthenticationHandlerFactory. attach looks up the LibraryModel
 * binding through the linker, and getDependencies reports it as a members-injection dependency.
 * get builds the factory with its no-argument constructor and then sets its field. attach must run
 * before get or injectMembers, since both read _libraryModel.
 */
package tv.telnotec.tim.banca.virtual.auth;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/**
 * Dagger-generated Adapter for AuthenticationHandlerFactory.
 */
public final class AuthenticationHandlerFactory$$InjectAdapter extends Binding<AuthenticationHandlerFactory> implements MembersInjector<AuthenticationHandlerFactory>, Provider<AuthenticationHandlerFactory>
{
  private Binding<LibraryModel> _libraryModel;

  public AuthenticationHandlerFactory$$InjectAdapter()
  {
    // Passes the provide key, the members key, a singleton flag of true, and the class that
    // requires the binding.
    super( "tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory", "members/tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory", true, AuthenticationHandlerFactory.class );
  }
  
  /** {@inheritDoc} */
  @Override
  public void attach( Linker linker )
  {
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding( "tv.telnotec.tim.banca.virtual.library.model.LibraryModel", AuthenticationHandlerFactory.class );
  }
  
  /** {@inheritDoc} */
  @Override
  public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
  {
    // Goes into the members set, not the get set, because the dependency reaches the factory
    // through a field rather than the constructor.
    injectMembersBindings.add( _libraryModel );
  }
  
  /** {@inheritDoc} */
  @Override
  public AuthenticationHandlerFactory get()
  {
    AuthenticationHandlerFactory result = new AuthenticationHandlerFactory();
    injectMembers( result );
    return result;
  }
  
  /** {@inheritDoc} */
  @Override
  public void injectMembers( AuthenticationHandlerFactory object )
  {
    object._libraryModel = _libraryModel.get();
  }
}
