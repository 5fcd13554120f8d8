/*
 * Text watcher that clears one transient error on one input view. Each completed edit to the
 * watched text sends the view ID, the watcher itself and its error message to the
 * AuthenticationFragment through clearTransientError. Only afterTextChanged acts; the other two
 * callbacks are empty.
 */
package tv.telnotec.tim.banca.virtual.auth;

import android.text.Editable;
import android.text.TextWatcher;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public class ErrorClearingTextWatcher implements TextWatcher
{
    private String _errorText = null;
    private int _myViewId = -1;
    private AuthenticationFragment _authFragment = null;
    
    public ErrorClearingTextWatcher( AuthenticationFragment authFragment, int viewId, String errorText )
    {
        _authFragment = authFragment;
        _myViewId = viewId;
        _errorText = errorText;
        DpsLog.d( DpsLogCategory.AUTH_VIEW, "Now creating TW for view ID [%d] with message [%s].", _myViewId, _errorText );
    }
    
    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after)
    {
        // Do nothing.
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count )
    {
        // Do nothing.
    }

    @Override
    public void afterTextChanged( Editable s )
    {
        // Runs after every edit, even one that empties the field, so any typing in the view
        // triggers the clear request.
        _authFragment.clearTransientError( _myViewId, this, _errorText );
        DpsLog.d( DpsLogCategory.AUTH_VIEW, "Calling to remove TW for view ID [%d] with message [%s].", _myViewId, _errorText );
    }
    
    public String getErrorText()
    {
        return _errorText;
    }
}
