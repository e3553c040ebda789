/*
 * Exposes timer operations keyed by integer IDs on top of the shared XISTimerManager. timerCreate
 * packs a new ID, callback, attach, value and priority into an XISParams and registers an
 * XISTimerTaskN that carries the one static CXISTimerHandleN. Every other method first finds the
 * task by a linear search on the ID in slot 0. It then changes the task's run state or timing, or
 * edits that same params object in place. A call with an unknown ID logs an error and returns a
 * marker value (false, -1 or 0) instead of throwing.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.core.XISIDGenerator;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.XISParams;
import com.lorrelio.android.platform.timer.XISTimerManager;
import com.lorrelio.android.platform.timer.XISTimerTaskN;

public class CXISTimerService {

	/**
	 * Built once in the static initializer and handed to every task that timerCreate makes, so all
	 * timers share one handler instance.
	 */
	private static CXISTimerHandleN  handler = null;
	
	
	// scans all timer slots for the task whose stored ID matches
	private XISTimerTaskN findTimerTask(int timerID) {
	  
		XISTimerManager xisTimerMgr = XISObjManager.getXISTimerManager();
		
		 XISTimerTaskN  timerTask;		 
		 for(int i=0;i<XISTimerManager.MAX_TASK_COUNT;i++) {
		 	
			 timerTask = xisTimerMgr.getTask(i);
			 // Empty slots are skipped, so gaps left in the manager's table do not end the search
			 // early.
			 if (timerTask == null) {
			 	
			 	 continue;
			 }
			 
			 // Relies on the task's attachment being an XISParams with an int ID in slot 0, as
			 // timerCreate sets it. The first slot whose ID matches wins, and null is returned
			 // once all MAX_TASK_COUNT slots miss.
			 int timerIdBuffer = ((XISParams)timerTask.getAttach()).getInt(0);		    
		     if (timerIdBuffer == timerID) {
		        return timerTask;
		     }
		}
	
		return null;
	}
	
	
    /**
     ** 创建定时器
    **/
	public int timerCreate(long pCallback, 
							    int delay, 
							    int interval, 
							    long pAttach, 
							    int value, 
							    int timerPriority) {
	
		XISIDGenerator xisIDGenerator = XISObjManager.getXISIDGenerator();	
		// The ID is drawn before addTask runs, so a rejected add still uses one generateId call
		// and then returns -1.
		int timerId = xisIDGenerator.generateId();

		// Slot layout that every accessor below depends on: 0 ID, 1 callback, 2 attach, 3 value, 4
		// priority. The other 27 of the 32 slots stay unset.
		XISParams params = new XISParams();
		params.setInt(0, timerId); // Positon:0 为定时器的ID
		params.setLong(1, pCallback);
		params.setLong(2, pAttach);
		params.setInt(3, value);
        params.setInt(4, timerPriority);	
            
		XISTimerManager xisTimerMgr = XISObjManager.getXISTimerManager();         
        XISTimerTaskN timerTask = new XISTimerTaskN(delay, interval, params, handler);
		int retFlg = xisTimerMgr.addTask(timerTask); // 添加定时器		    
		// A negative addTask result becomes -1. Otherwise the caller gets the generated ID, for
		// example 7, which it passes to every later call.
		if (retFlg<0) {
			    
		    return -1;
		} else {
		    return timerId;
		}
	}
	
    /**
     ** 关闭定时器。
    **/
	public void timerRelease(int timerID) {

		XISLog.write("[DEBUG] CXISTimerService.timerRelease, timerID:" + timerID);
		
		XISTimerTaskN xisTimerTask = this.findTimerTask(timerID);
		if (xisTimerTask == null) {
		
			 XISLog.write("[ERROR] CXISTimerService.timerRelease can't find timer, timerID:" + timerID);
		} else {
		
		    // Only flags the found task through setRemove; this method does not clear the
		    // manager's slot itself.
		    xisTimerTask.setRemove();
		}
	}
	
    /**
     ** sets a timer to the started state
    **/	
	public boolean timerStart(int timerID) {
	
		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
		
			 XISLog.write("[ERROR] CXISTimerService.timerStart, can't find task, timerID:" + timerID);     
		     return false;
		} else {
		
			// Returning false means only that the ID was not found; when the task exists, setRun
			// is called and true comes back.
			timerTask.setRun();		 
		    return true;
		}	
	  	
	}
	
    /**
     ** sets a timer to the stopped state
    **/
	public void timerStop(int timerID) {
		
		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerStop, can't find task, timerID:" + timerID);
		} else {
	  
	  		timerTask.setStop();
		}
	}
	
    /**
     ** returns the timer delay
    **/
	public int timerGetDelay(int timerID) {
		
		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerGetDelay, can't find task, timerID:" + timerID);
		     // -1 also marks a missing timer, so a caller cannot tell it apart from a stored delay
		     // of -1.
		     return -1;
		} else {
	  
	  		// The cast narrows whatever getDelay returns to int.
	  		return (int)timerTask.getDelay();
		}
	}
	
    /**
     ** sets the timer delay
    **/
	public void timerSetDelay(int timerID, int delay) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerSetDelay, can't find task, timerID:" + timerID);
		} else {
	  
	  		 // The new delay is applied straight to the found task object.
	  		 timerTask.setDelay(delay);
		}
	}
	
    /**
     ** sets the interval value
    **/
	public void timerSetInterval(int timerID, int interval) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerSetInterval, can't find task, timerID:" + timerID);
		} else {
	  
	  		 timerTask.setInterval(interval);
		}
	}
	
    /**
     ** gets the current interval value
    **/
	public int timerGetInterval(int timerID) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerSetInterval, can't find task, timerID:" + timerID);
		     return -1;
		} else {
	  
	  		 return (int)timerTask.getInterval();		  	
		}
	}
	
    /**
     ** sets the attach pointer
    **/
	public void timerSetAttach(int timerID, long pAttach) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerSetAttach, can't find task, timerID:" + timerID);
		} else {
	  
	  		// Edits the params object the task holds in place, so the new slot 2 value is what
	  		// timerGetAttach and any other reader of the attachment see next.
	  		XISParams params = (XISParams)timerTask.getAttach();
	  		params.setLong(2, pAttach);
		}
	}
	
    /**
     ** gets the attach pointer
    **/
	public long timerGetAttach(int timerID) {
		
		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerGetAttach, can't find task, timerID:" + timerID);
		     // 0 is the result when no task matches the ID.
		     return 0;
		} else {
	  
	  		 XISParams params = (XISParams)timerTask.getAttach();
	  		 return params.getLong(2);  	
		}
	}
	
    /**
     ** sets the timer value
    **/
	public void timerSetValue(int timerID, int value) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerSetValue, can't find task, timerID:" + timerID);
		} else {
	  
	  		 XISParams params = (XISParams)timerTask.getAttach();
	  		 params.setInt(3, value);
		}
	}
	
    /**
     ** gets the current timer value
    **/
	public int timerGetValue(int timerID) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerGetValue, can't find task, timerID:" + timerID);
		     // -1 serves as the not-found result, so it cannot be told apart from a stored value
		     // of -1.
		     return -1;
		} else {
	  
	  		XISParams params = (XISParams)timerTask.getAttach();
	  		return params.getInt(3);  	
		}
	}
	
    /**
     ** gets the callback function
    **/
	public long timerGetCallback(int timerID) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerGetCallback, can't find task, timerID:" + timerID);
		     // -1 is returned for a missing timer, as in the other int and long getters except
		     // timerGetAttach.
		     return -1;
		} else {
	  
	  	     XISParams params = (XISParams)timerTask.getAttach();
	  	     return params.getLong(1);  	
		}
	}
	
    /**
     ** sets the callback function
    **/
	public void timerSetCallback(int timerID,long pCallback) {
		
		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerSetCallback, can't find task, timerID:" + timerID);
		} else {
	  
	  	     XISParams params = (XISParams)timerTask.getAttach();
	  	     // Slot 1 is overwritten in place in the task's own params object.
	  	     params.setLong(1, pCallback);
		}
	} 
	
    /**
     ** returns true if the timerID specifies a running timer,
     ** false otherwise or if no such timer exists. 
    **/
	public boolean timerActive(int timerID) {

		XISTimerTaskN timerTask = this.findTimerTask(timerID);
		if (timerTask == null) {
	   
			 XISLog.write("[ERROR] CXISTimerService.timerActive, can't find task, timerID:" + timerID);
		     return false;
		} else {
	  
	  	     // True only when the task exists and its status equals STATUS_RUNNING; any other
	  	     // status gives false.
	  	     return timerTask.getStatus() == XISTimerTaskN.STATUS_RUNNING;  	 
		}
	}
	
	
	static{
		// Runs once when the class loads, before any instance method can pass the handler to a new
		// task.
		handler = new CXISTimerHandleN();
	}

}
