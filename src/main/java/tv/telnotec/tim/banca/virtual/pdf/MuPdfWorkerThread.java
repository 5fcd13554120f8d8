/*
 * Single background thread running an Android Looper that executes posted Runnables one at a time,
 * in posting order. run builds the Handler, sets the ready flag and notifies the lock given to the
 * constructor, which the creator waits on before posting.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public class MuPdfWorkerThread extends Thread {

	private Handler _handler = null;
	private Object _readySignal = null;
	private boolean _ready = false;

	public MuPdfWorkerThread(Object lock) {
		this._readySignal = lock;
	}
	
	synchronized public boolean isReady() {
		return _ready;
	}

	synchronized public void post(Runnable runnable)
	{
		// A post made before run has built the handler is logged and dropped.
		if (_handler == null)
			DpsLog.e(DpsLogCategory.PDF, "MuPdfWorkerThread._handler is null");
		else
		{
			final Message msg = _handler.obtainMessage();
			// Code 0 is the only message code handleMessage runs; any other code is ignored.
			msg.what = 0;
			msg.obj = runnable;
			_handler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		
		this.setName("MuPdfWorkerThread");
		// Looper.prepare must come before creating the Handler, which binds to this thread's
		// looper.
		Looper.prepare();

		_handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what)
				{
					case 0:
						((Runnable)msg.obj).run();
						break;
					default:
						break;
				}
			}
		};

        _ready = true;
        synchronized(_readySignal)
        {
            _readySignal.notify();
        }
		
		// Blocks here, processing messages, for the rest of the thread's life.
		Looper.loop();
	}

}
