/*
 * Signs in with a username, password and token. The constructor stores the credentials and marks
 * the operation cancelable. postConstruct makes the library model the owner once injection is
 * done. doWork passes the credentials to the authentication provider.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

public class SignIn extends Operation<Void>
{
	@Inject AuthenticationProvider _authenticationProvider;
	@Inject LibraryModel           _libraryModel;

  private String _username;
  private String _password;
  private String _token;

	protected SignIn(String username, String password, String token)
	{
		super(true);

		_username = username;
		_password = password;
    _token    = token;
		_isCancelable = true;
	}

	@Override
	public void postConstruct()
	{
		super.postConstruct();

		setOwner(_libraryModel);
    }

	@Override
	protected void doWork() throws Throwable
	{
        _authenticationProvider.authenticate(_username, _password, _token);
	}
}
