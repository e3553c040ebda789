/*
 * Runs one thread that ticks a fixed table of up to 128 XISTimerTaskN entries about every 10 ms,
 * passing each the milliseconds elapsed since the previous tick. Each task does its own countdown
 * from that. The first successful addTask starts the thread, and entries marked for removal are
 * cleared on the next tick, which frees their slot.
 */
package com.lorrelio.android.platform.timer;

import com.lorrelio.android.log.XISLog;

public class XISTimerManager extends Thread{

	public static final int MAX_TASK_COUNT = 128;
	
	private static final long INTERVAL_MILLISEC = 10; //10ms for check.
	private static final byte STATUS_NONE = 0;
	private static final byte STATUS_RUNNING = 1;
	private static final byte STATUS_STOPPING = 2;
	private static final byte STATUS_STOP = 3;
	
	/**
	 * Slot table in which null marks a free slot.
	 */
	private XISTimerTaskN[] taskList = null;
	private long lastRunMilliSec = 0;
	private byte status = STATUS_NONE;
	
	public XISTimerManager(){
		taskList = new XISTimerTaskN[MAX_TASK_COUNT];
	}
	
	public void run(){
		while(true){
			if(status == STATUS_RUNNING){
				long toNotify = 0;
				long curRunMilliSec = System.currentTimeMillis();
				if(lastRunMilliSec == 0){
					// The first tick passes 0, so no time is charged before a baseline exists.
					toNotify = 0;
				}else{
					// For example, lastRun 1000 and now 1012 gives 12 ms. Time spent in the task
					// loop is counted too, because lastRunMilliSec is taken before the loop.
					toNotify = curRunMilliSec - lastRunMilliSec;
				}
				
				for(int i=0;i<MAX_TASK_COUNT;i++){
					XISTimerTaskN task = taskList[i];
					if(task != null){
						if(task.getStatus() == XISTimerTaskN.STATUS_REMOVE){
							taskList[i] = null;
						}else{
							task.onManagerNotify(toNotify);
						}
					}
				}
			
				lastRunMilliSec = curRunMilliSec;
			
				try{
					// The sleep sets only a minimum gap; the next tick measures the real gap, so
					// tasks are charged the time that actually passed.
					Thread.sleep(INTERVAL_MILLISEC);
				}catch(InterruptedException e){
					XISLog.write("[ERROR] XISTimerManager.run : thread sleep encounter an error.");
					e.printStackTrace();
				}
			}else if(status == STATUS_STOPPING){
				XISLog.write("[DEBUG] XISTimerManager.run : thread detected stopping.");
				this.status = STATUS_STOP;
				return;
			}else{
				XISLog.write("[ERROR] XISTimerManager.run : unexpected status:"+status);
			}
		}//while
	}
	
	/**
	 * Puts the task in the first free slot and returns 1, or -1 when all 128 are taken; the task
	 * counts down only after its setRun.
	 */
	public int addTask(XISTimerTaskN task){
		boolean added = false;
		for(int i = 0;i < MAX_TASK_COUNT;i++){
			if(taskList[i] == null){
				taskList[i] = task;
				added = true;
				break;
			}
		}
		
		if(!added){
			XISLog.write("[ERROR] XISTimerManager.addTask : no room left.");
			return -1;
		}
		
		// Thread.start may be called only once, and the status check keeps it from being called
		// again.
		if(this.status == STATUS_NONE){
			this.status = STATUS_RUNNING;
			this.start();
		}
		
		return 1;
	}
	
	/**
	 * index must lie from 0 to 127; the slot may be null.
	 */
	public XISTimerTaskN getTask(int index){
		return taskList[index];
	}

}
