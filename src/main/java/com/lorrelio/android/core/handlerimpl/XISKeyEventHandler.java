/*
 * Delivers key events to the native key callback on the handler's looper; the CXISParams carries
 * the key code at slot 0 and the key type byte at slot 1.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.jinterface.CXISIOService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.ndk.NativeCallback;

/**
 * Key Event Handler
 * 
 *
 */
public class XISKeyEventHandler extends XISBaseHandler {

	public XISKeyEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	protected void handle(Object msg) {
		CXISParams params = (CXISParams) msg;
		
		int keyCode = params.getInt(0);
		byte keyType = params.getByte(1);
		XISLog.write("[DEBUG] XISKeyEventHandler.handler, keyCode:" + keyCode + ", keyType:" + keyType);
		
		// A zero KEY_CALLBACK means none is registered yet, so the event is logged and dropped
		// rather than passed to native code.
		if(CXISIOService.KEY_CALLBACK != 0){
			NativeCallback.invokeCallback(CXISIOService.KEY_CALLBACK, params);
		} else {
			XISLog.write("[WARNING] XISKeyEventHandler: KEY_CALLBACK not registered yet.");
		}
	}
}
