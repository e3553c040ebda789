/*
 * Delivers pen events to the native pen callback on the handler's looper; the CXISParams carries
 * the pen type at slot 0 and x and y at slots 1 and 2.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.jinterface.CXISIOService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.ndk.NativeCallback;

/**
 * Pen Event Handler
 * 
 *
 */
public class XISPenEventHandler extends XISBaseHandler {

	public XISPenEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	protected void handle(Object msg) {
		CXISParams params = (CXISParams) msg;
		
		int penType = params.getInt(0);
		int x = params.getInt(1);
		int y = params.getInt(2);
		XISLog.write("[DEBUG] XISPenEventHandler.handler, penType:" + penType + ", x:" + x + " y:" + y);
		
		// A zero PEN_CALLBACK means no callback has been registered, so the event is logged as a
		// warning and discarded.
		if(CXISIOService.PEN_CALLBACK != 0){
			NativeCallback.invokeCallback(CXISIOService.PEN_CALLBACK, params);
		} else {
			XISLog.write("[WARNING] XISPenEventHandler: PEN_CALLBACK not registered yet.");
		}
	}
}
