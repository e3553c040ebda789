package com.lorrelio.android.core;

import android.os.Looper;

import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.core.handlerimpl.XISHeartBeatEventHandler;
import com.lorrelio.android.core.handlerimpl.XISImageLoadEventHandler;
import com.lorrelio.android.core.handlerimpl.XISKeyEventHandler;
import com.lorrelio.android.core.handlerimpl.XISMsgQueueEventHandler;
import com.lorrelio.android.core.handlerimpl.XISPenEventHandler;
import com.lorrelio.android.core.handlerimpl.XISStartSystemHandler;
import com.lorrelio.android.core.handlerimpl.XISTimerEventHandler;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * XIS main thread. 
 * Main thread start point, initial handler, 
 * send start message to begin application.
 */
public class XISMainThread extends Thread {
	//Looper of the main thread, all handlers are created on it
	private Looper looper  = null;
	
	public XISMainThread(){
		
	}
	
	/**
	 * Every queued message, including the start and heartbeat below, runs only once Looper.loop is
	 * reached. loop does not return while the looper runs.
	 */
	@Override
	public void run() {
		// prepare must run on this thread before any handler is created, since each handler binds
		// to this looper.
		Looper.prepare();
		looper = Looper.myLooper();
		
		//------------------- Install handler into Queue Manager -----------------------//
		XISQueueManager appQueueManager = XISObjManager.getXISAppQueueManager();
		XISStartSystemHandler startSystemHandler = new XISStartSystemHandler(looper);
		XISImageLoadEventHandler imageLoadEventHandler = new XISImageLoadEventHandler(looper);
		XISKeyEventHandler keyEventHandler = new XISKeyEventHandler(looper);
		XISPenEventHandler penEventHandler = new XISPenEventHandler(looper);
		XISTimerEventHandler timerEventHandler = new XISTimerEventHandler(looper);
		XISHeartBeatEventHandler heartBeatEventHandler = new XISHeartBeatEventHandler(looper);
		XISMsgQueueEventHandler msgQueueEventHandler = new XISMsgQueueEventHandler(looper);
		
		// Handlers are installed before anything is sent; a send to an empty slot logs an error
		// and drops the message.
		appQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_START_SYS, startSystemHandler);
		appQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_IMG_LOAD, imageLoadEventHandler);
		appQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_KEY, keyEventHandler);
		appQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_PEN, penEventHandler);
		appQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_TIMER, timerEventHandler);
		appQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_HEARTBEAT, heartBeatEventHandler);
		appQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_MSGQUEUE, msgQueueEventHandler);
		
		//------------------- Initial XIS View size -----------------------//
		CXISMiscService xisMiscService = new CXISMiscService();
		// The view size is set directly here, so it is in place before the start handler runs
		// inside Looper.loop.
		xisMiscService.setGameSize(XISConfig.GAME_WIDTH, XISConfig.GAME_HEIGHT);
		
		//------------------- Start CSubSystem -----------------------//
		//if startType == 1, invoke initCSubSystem() -> startXISApp();
		//if startType == 2, invoke initCSubSystem() -> startTestApp();
		//if startType == 3, invoke initCSubSystem() -> clearAllCache();
		int startType = 1;
		
		// Slot 0 carries the start type read by XISStartSystemHandler; an unknown value starts the
		// XIS app.
		CXISParams params = new CXISParams();
		params.setInt(0, startType);
		appQueueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_START_SYS, params, 0, false);
		
		//------------------- Start Heart beat -----------------------//
		appQueueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_HEARTBEAT, null, 0, false);
		
		/*--------------Main Thread Loop, Don't have code after here---------------*/
		Looper.loop();
	}
}
