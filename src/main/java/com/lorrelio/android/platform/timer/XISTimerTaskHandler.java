/*
 * Callback that XISTimerTaskN.onManagerNotify invokes on the XISTimerManager thread whenever the
 * task's countdown reaches zero.
 */
package com.lorrelio.android.platform.timer;

public interface XISTimerTaskHandler {
	
	public void onTimer(XISTimerTaskN task);

}
