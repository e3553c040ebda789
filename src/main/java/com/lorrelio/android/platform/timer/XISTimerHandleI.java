/*
 * Callback that XISTimerTask invokes on its Timer thread each time it fires, passing itself.
 */
package com.lorrelio.android.platform.timer;

public interface XISTimerHandleI {
	
	void onTimer(XISTimerTask task);

}
