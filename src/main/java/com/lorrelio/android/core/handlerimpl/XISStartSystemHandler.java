/*
 * Boots the native subsystem when the start message arrives. initCSubSystem always runs first,
 * then the start type in slot 0 picks the test app, a cache clear, or the main app.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.ndk.NativeAPI;

/**
 * Start System Handler
 * 
 *
 */
public class XISStartSystemHandler extends XISBaseHandler{
	
	public static final int START_XIS_APP = 1;
	public static final int START_TEST_APP = 2;
	public static final int START_CLEAR_CACHE = 3;
	
	public XISStartSystemHandler(Looper looper) {
		super(looper);
	}

	@Override
	protected void handle(Object msg) {
		NativeAPI.initCSubSystem();
		
		CXISParams params = (CXISParams) msg;
		int startFlg = params.getInt(0);

		switch(startFlg){
		case START_TEST_APP:
			NativeAPI.startTestApp();
			
			break;
			
		case START_CLEAR_CACHE:
			NativeAPI.clearAllCache();
			
			break;
			
		// Any value other than 2 or 3 falls through to this case, so an unknown flag still starts
		// the main app.
		case START_XIS_APP:
		default:
			NativeAPI.startXISApp();
			
			break;
		}
	}
}
