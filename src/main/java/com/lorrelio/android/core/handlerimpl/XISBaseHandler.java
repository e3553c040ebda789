/*
 * Base for every handler installed in XISQueueManager; it unwraps each XISMessage and passes only
 * its attachment to the subclass's handle method.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISMessage;

/**
 * XIS android system, all Handler should inherit it
 * 
 *
 */
public abstract class XISBaseHandler extends Handler {
	public XISBaseHandler(Looper looper){
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {
		XISMessage xisMsg = (XISMessage) msg.obj;
		if (xisMsg.isBlock()) {
			Thread thread = xisMsg.getSendThread();
			
			// Locking the sender's own Thread object, the monitor the sender waits on, lets notify
			// wake the blocked sendMessage call only after handle has finished.
			synchronized (thread) {
				this.handle(xisMsg.getAttach());
				
				thread.notify();
			}
		} else {
			this.handle(xisMsg.getAttach());
		}
	}
	
	abstract protected void handle(Object msg);
}
