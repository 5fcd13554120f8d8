package tv.telnotec.tim.banca.virtual.webview;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;

/**
 * Routes touch events reported by the page's JavaScript either to the web view or
 * to the central gesture detector.
 */
public class JavascriptEventToViewerGesture implements JavascriptEventHandler
{
	@Inject FolioViewGestureDetector _centralGestureDetector;
	
	private final DpsAbstractWebView _webView;
	
	public JavascriptEventToViewerGesture(final DpsAbstractWebView dpsWebView) {
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_webView = dpsWebView;
	}
	
	/**
	 * This is called by the JS layer after a touchstart/touchmove/touchend call.
	 * Work on the views is posted to the main thread.
	 */
	@Override
	public void onJSEvent(final String jsEvent, final int clientX, final int clientY, final int moveX, final int moveY, final boolean consumed) 
	{
		if ( "touchstart".equals(jsEvent) )
		{
			DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchstart.");
			
			// On API level 15 only, the web view is marked as having returned its down event.
			if ( Build.VERSION.SDK_INT == 15 )
			{
				_webView.setDownReturned(true);
			}
		}
		else if ( "touchmove".equals(jsEvent) )
		{
			DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchmove. consumed? %s", consumed);
								
			// Once the page reports consumption or a scrollable direction, the gesture is locked
			// to the web view.
			if ( consumed || canScroll(clientX, clientY, moveX, moveY) )
			{
				DpsLog.d(DpsLogCategory.WEBVIEW, "Setting target to WEBVIEW based on touchmove event from JS.");				
				_webView.setGestureTarget( GestureTarget.WEBVIEW );
			}
					
			// Work on MotionEvents and views is posted to the main thread, because this callback
			// is not assumed to run there.
			if ( !consumed && _webView.getGestureTarget() == GestureTarget.UNKNOWN )
			{
				final Handler handler = new Handler( Looper.getMainLooper() );
				
				handler.post( new Runnable() 
				{
					@Override
					public void run() 
					{
						MotionEvent motionEvent = _webView.retrieveLatestDownEventForConsumption();
						
						// If the central detector no longer handles the pointer when the post
						// runs, the gesture is left to the web view.
						if ( _centralGestureDetector.isDpsHandlingPointer() )
						{
							DpsLog.d(DpsLogCategory.JS_BRIDGE, "Sending move to central");
							
							_webView.setGestureTarget( GestureTarget.CENTRAL );
							
							if ( motionEvent != null )
							{
								//send the stored down event using raw screen coordinates
								motionEvent.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
								
								DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",  
										motionEvent.hashCode(), motionEvent.getAction(), motionEvent.getX(), motionEvent.getY(), motionEvent.getRawX(), motionEvent.getRawY());
								_centralGestureDetector.onTouchEvent(motionEvent);
								motionEvent.recycle();
							}							
							
							// A synthetic move at the latest known touch point. Its down and event
							// times are 0.
							MotionEvent move1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, _webView.getLatestX(), _webView.getLatestY(), 0);
							DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",  
									move1.hashCode(), move1.getAction(), move1.getX(), move1.getY(), move1.getRawX(), move1.getRawY());
							
							_centralGestureDetector.onTouchEvent(move1);
							
							//cancel the gesture inside the web view
							MotionEvent cancel = MotionEvent.obtain(move1);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							// Sends ACTION_CANCEL so the web view drops the gesture it had begun,
							// now that central owns it.
							_webView.consumeTouchEvent(cancel);
							
							cancel.recycle();
							
							move1.recycle();

						}
						else
						{
							DpsLog.d(DpsLogCategory.JS_BRIDGE, "WAS going to send move to central, but am too late.");
						}
					}
					
				});
			}
		}
		else if ( "touchend".equals(jsEvent) || "touchcancel".equals(jsEvent) || "touchleave".equals(jsEvent) )
		{
			DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchend so resetting. consumed? %s", consumed);
			
			final Handler handler = new Handler( Looper.getMainLooper() );
			
			handler.post( new Runnable() 
			{
				@Override
				public void run() 
				{
					// since the last interaction is about to get wrapped up, we no longer
					// need to track its points
					
					GestureTarget gestureTarget = _webView.getGestureTarget();
					
					// For gestures the web view owned, the stored up event is turned into a cancel
					// for central so it ends its tracking without acting on a tap.
					if ( consumed || gestureTarget == GestureTarget.WEBVIEW )
					{						
						MotionEvent motionEvent = _webView.retrieveLatestUpEventForConsumption();
						if ( motionEvent != null )
						{
							motionEvent.setAction(MotionEvent.ACTION_CANCEL);
							
							DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",  
									motionEvent.hashCode(), motionEvent.getAction(), motionEvent.getX(), motionEvent.getY(), motionEvent.getRawX(), motionEvent.getRawY());
							_centralGestureDetector.onTouchEvent(motionEvent);
						}
					}
					else 
					{
						// If the interaction wasn't handled by the webview and it didn't report
						// handling/consuming its touch, then we should send the interaction to central
						// to handle as though it's been swallowed.
						
						// Post the down and the up events then.
						final Handler handler = new Handler( Looper.getMainLooper() );
						
						handler.post( new Runnable() 
						{
							@Override
							public void run() 
							{								
								// Down is replayed before up so central sees a complete tap
								// sequence. Each event is recycled after use.
								MotionEvent motionEvent = _webView.retrieveLatestDownEventForConsumption();
								if ( motionEvent != null )
								{
									_centralGestureDetector.onTouchEvent(motionEvent);
									motionEvent.recycle();
								}

								motionEvent = _webView.retrieveLatestUpEventForConsumption();
								if ( motionEvent != null )
								{									
									_centralGestureDetector.onTouchEvent(motionEvent);
									
									motionEvent.recycle();
								}
								
							}
							
						});
					}
				}
			});
			
		}
	}

	@Override
	public boolean canScroll(final int clientX, final int clientY, final int moveX, final int moveY) 
	{
		//without horizontal movement the gesture counts as vertical
		int gradient = Integer.MAX_VALUE;
		if ( moveX != 0 )
		{
			// Integer division: moveY=3 and moveX=4 gives 0, which counts as horizontal, while 5/4
			// gives 1, which counts as vertical.
			gradient = Math.abs( moveY / moveX );
		}
		
		// Scrolling is allowed only for positive movement along the dominant axis, with the view
		// offset on that axis and a positive client coordinate.
		if ( ( gradient >= 1 && _webView.isOffsetY() && clientY > 0 && moveY > 0 ) ||
				( gradient < 1 && _webView.isOffsetX() && clientX > 0 && moveX > 0 ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
