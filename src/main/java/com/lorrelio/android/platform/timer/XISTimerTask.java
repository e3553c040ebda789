/*
 * Fires a handler after a delay, and again every interval when the interval is positive. start
 * moves the task from stopped to running and schedules it; run calls the handler while running.
 * For a one-shot, or after stop has set stopping, run cancels the Timer and returns to stopped, so
 * start can be used again.
 */
package com.lorrelio.android.platform.timer;

import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.XISParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each start creates a Timer thread of its own and schedules on it a new TimerTask that runs this
 * one, since a TimerTask can be scheduled only once.
 */
public class XISTimerTask extends TimerTask {
	
	public static final int STATUS_STOPPED = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_STOPPING = 2;
	
	private long delay;
	private long interval;
	private XISParams params = null;
	private XISTimerHandleI timerHandle = null;
	private Timer timer = null;
	/**
	 * Volatile because start and stop run on the caller's thread while run runs on the Timer
	 * thread.
	 */
	private volatile int status = STATUS_STOPPED;
	
	public XISTimerTask(long delay, long interval, XISParams params, XISTimerHandleI timerHandle){
		this.delay = delay;
		this.interval = interval;
		this.params = params;
		this.timerHandle = timerHandle;
		
		XISLog.write("[DEBUG][TIMER]:XISTimerTask constructor, delay:"+this.delay+",interval:"+this.interval+",status:"+this.status);
	}	
	
	public XISTimerHandleI getTimerHandle() {
		return timerHandle;
	}

	public void setTimerHandle(XISTimerHandleI timerHandle) {
		this.timerHandle = timerHandle;
	}

	public XISParams getParams() {
		return params;
	}

	public void setParams(XISParams params) {
		this.params = params;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setStatus(int status){
		this.status = status;
	}
	
	public int getStatus(){
		return this.status;
	}
	
	/**
	 * A call with an int argument picks this overload over setInterval(long); despite the logged
	 * message, it stores the new value.
	 */
	public void setInterval(int secondInterval){
		XISLog.write("!!!!!!ERROR:setInterval, unimplement method invoked.");
		if(secondInterval != this.interval){
			this.interval = secondInterval;
		}
	}
	
	public void start(){
		// A call made while stopping only logs; the task must first get back to stopped through
		// run.
		switch(this.status){
		case STATUS_STOPPED:
			this.status = STATUS_RUNNING;
			this.timer = new Timer();
			TimerTask runner = new TimerTask(){
				@Override
				public void run(){
					XISTimerTask.this.run();
				}
			};
			// A positive interval repeats with that period after the first delay; otherwise the
			// runner fires once.
			if(this.interval > 0){
				this.timer.schedule(runner,this.delay,this.interval);	
			}else{
				this.timer.schedule(runner,this.delay);
			}
			break;
		case STATUS_RUNNING:
			XISLog.write("!!!WARNING:XISTimerTask.start, unexpected status:"+this.status);
			break;
		default:
			XISLog.write("!!!ERROR:XISTimerTask.start, unexpected status:"+this.status);
			break;
		}
	}
	
	public void stop(){
		// Takes effect on the next run: the handler is not called again, and the Timer is
		// cancelled there.
		this.status = STATUS_STOPPING;
		XISLog.write("[DEBUG][TIMER] XISTimerTask.stop, status:"+this.status);
	}
	
	@Override
	public void run() {
		switch(status){
		case STATUS_RUNNING:
			// A null handler makes the firing a no-op.
			if(this.timerHandle != null){
				this.timerHandle.onTimer(this);
			}
			if(this.interval <= 0){			
				// For a one-shot, cancelling the Timer drops the runner that start scheduled and ends
				// the Timer thread; this task itself was never scheduled.
				cancel();
				this.timer.cancel();
				this.status = STATUS_STOPPED;
			}
			break;
		case STATUS_STOPPING:
			cancel();
			this.timer.cancel();
			this.status = STATUS_STOPPED;
			break;
		default:
			XISLog.write("[ERROR] XISTimerTask.run: unexpected status:"+this.status);
			break;
		}
	}
	

}
