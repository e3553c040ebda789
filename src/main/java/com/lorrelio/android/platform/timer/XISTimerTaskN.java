/*
 * Describes one countdown driven by XISTimerManager's ticks rather than by a thread of its own.
 * setRun arms it by loading delay into wait. Each onManagerNotify subtracts the elapsed
 * milliseconds and, at zero or below, calls the handler and then either reloads interval or marks
 * the task for removal, which the manager then clears from its slot.
 */
package com.lorrelio.android.platform.timer;

public class XISTimerTaskN {
	
	public static final byte STATUS_NONE = 0;
	public static final byte STATUS_RUNNING = 1;
	public static final byte STATUS_STOP = 2;
	public static final byte STATUS_REMOVE = 3;
	
	private long delay = 0;
	private long interval = 0;
	private Object attach = null;
	
	/**
	 * Milliseconds left before the next firing; setRun and each repeat reset it.
	 */
	private long wait = 0;
	
	private XISTimerTaskHandler handler = null;
	private byte status = STATUS_NONE;
	private boolean hang = false;
	
	public XISTimerTaskN(long delay,long interval,Object attach,XISTimerTaskHandler handler){
		this.delay = delay;
		this.interval = interval;
		this.attach = attach;
		this.handler = handler;
	}
	
	public XISTimerTaskN(long delay, Object attach, XISTimerTaskHandler handler){
		this.delay = delay;
		// A negative interval marks a one-shot, which removes itself after firing.
		this.interval = -1;
		this.attach = attach;
		this.handler = handler;
	}
	
	public void setRun(){
		this.status = STATUS_RUNNING;
		this.wait = this.delay;
	}
	
	public void setRemove(){
		this.status = STATUS_REMOVE;
	}
	
	/**
	 * While hung the countdown pauses without a change of status, and time that passes meanwhile
	 * is never charged.
	 */
	public void setHang(boolean hang){
		this.hang = hang;
	}
	
	public boolean isHang(){
		return this.hang;
	}
	
	public void setStop(){
		this.status = STATUS_STOP;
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

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Object getAttach() {
		return attach;
	}
	
	public void onManagerNotify(long millSec){
		if(isHang()){
			return;
		}
		
		switch(status){
		case STATUS_RUNNING:
			this.wait -= millSec;
			// With delay 25 and 10 ms ticks, wait goes 15, 5, -5 and fires on the third tick; the
			// overshoot is dropped, since wait is reset to interval itself.
			if(this.wait <= 0){
				if(handler != null){
					handler.onTimer(this);
				}
				
				// Interval 0 counts as repeating: wait stays at 0, so the task fires on every
				// tick.
				if(interval < 0){
					status = STATUS_REMOVE;
				}else{
					wait = interval;
				}
			}
			break;
		case STATUS_REMOVE:
		case STATUS_STOP:
		case STATUS_NONE:
			break;
		}
	}

}
