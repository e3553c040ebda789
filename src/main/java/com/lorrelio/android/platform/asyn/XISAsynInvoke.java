/*
 * Runs a subclass's invoke body after a delay. asynInvoke builds a timer task with this object as
 * its handler and starts it, and onTimer forwards that callback to invoke.
 */
package com.lorrelio.android.platform.asyn;

import com.lorrelio.android.platform.timer.XISTimerHandleI;
import com.lorrelio.android.platform.timer.XISTimerTask;

/** 
 * 功能 : 异步执行方法
 */
public abstract class XISAsynInvoke implements XISTimerHandleI{

	/**延时任务定时器	 */
	private XISTimerTask task = null;
	
	/**
	 * 功能 : 获取异步执行延时任务对象,可用于中断延时任务
	 * @return
	 */
	public XISTimerTask getTask() {
		return task;
	}

	/***
	 * 功能 : 延时执行方法
	 */
	public void asynInvoke(long delay){
		// Each call replaces the stored task, so getTask returns only the latest one.
		task = new XISTimerTask(delay, 0, null, this);
		task.start();
	}
	
	@Override
	public void onTimer(XISTimerTask timerTask){
		invoke();
	}
	
	/**
	 * 功能 : 方法执行体
	 */
	public abstract void invoke();
}
