package com.lorrelio.android.core;

import android.app.Activity;

import com.lorrelio.android.jinterface.CXISSocketEventHandler;
import com.lorrelio.android.platform.gdi.XISGDIService;
import com.lorrelio.android.platform.http.XISHttpService;
import com.lorrelio.android.platform.socket.XISNIOService;
import com.lorrelio.android.platform.timer.XISTimerManager;
import com.lorrelio.android.platform.ui.XISUIEditTextService;

/**
 * Object manager
 * the only entrance to get service instance 
 *
 */
public class XISObjManager {
	//********************* Application Layer Quere Manager ***********************// 
	private static XISQueueManager xisAppQueueManager = null;
	
	//********************* Main thread Queue Manager ***********************// 
	private static XISQueueManager mainQueueManager = null;
	

	//********************* Http Service ***********************// 
	private static XISHttpService httpService = null;
	
	//********************* GDI Service ***********************// 
	private static XISGDIService gdiService = null;
	
	//********************* Main Activity Instance ***********************// 
	private static Activity androidContext = null;
	
	//********************* EditText Service ***********************// 
	private static XISUIEditTextService uiEditTextService = null;
	
	//********************* Main Thread ***********************// 
	private static XISMainThread xisMainThread = null;
	
	//********************* Timer Manager ***********************//
	private static XISTimerManager xisTimerManager = null;
	
	//********************* Socket ***********************//
	private static XISNIOService xisNIOService = null;
	
	//********************** ID Generator ***********************//
	private static XISIDGenerator xisIDGenerator = null;
	
	
	/**
	 * Initial static members, should be the 1st to invoke.
	 * 
	 * @param activity
	 */
	public static void init(Activity activity){
		// This only stores the activity; getAndroidContext returns null until init runs.
		XISObjManager.androidContext = activity;
	}
	
	/**
	 * Get application layer Queue Manager
	 * @return XISQueueManager
	 */
	public static XISQueueManager getXISAppQueueManager(){
		// Created on first call and kept afterwards. XISMainThread installs its handlers into this
		// instance, so senders must use this getter to reach them.
		if(XISObjManager.xisAppQueueManager == null){
			XISObjManager.xisAppQueueManager = new XISQueueManager();
		}
		
		return xisAppQueueManager;
	}
	
	/**
	 * Get Main Thread Queue Manager
	 * @return XISQueueManager
	 */
	public static XISQueueManager getMainQueueManager(){
		// A separate instance from the app queue manager; handlers installed in one are not
		// visible in the other.
		if(XISObjManager.mainQueueManager == null){
			XISObjManager.mainQueueManager = new XISQueueManager();
		}
		
		return XISObjManager.mainQueueManager;
	}
	
	
	/**
	 * Get Http Service Instance
	 * @return XISHttpService
	 */
	public static XISHttpService getHttpService(){
		if(XISObjManager.httpService == null){
			XISObjManager.httpService = new XISHttpService();
		}
		
		return XISObjManager.httpService;
	}
	
	/**
	 * Get GDI Service Instance
	 * @return XISGDIService
	 */
	public static XISGDIService getGDIService(){
		if(XISObjManager.gdiService == null){
			XISObjManager.gdiService = new XISGDIService();
		}
		
		return XISObjManager.gdiService;
	}
	
	/**
	 * Get EditText Service
	 * @return XISUIEditTextService
	 */
	public static XISUIEditTextService getUIEditTextService(){
		if(XISObjManager.uiEditTextService == null){
			XISObjManager.uiEditTextService = new XISUIEditTextService();
		}
		
		return XISObjManager.uiEditTextService;
	}
	
	/**
	 * Get main thread Android context
	 * @return Activity
	 */
	public static Activity getAndroidContext(){		
		// Null until init is called.
		return XISObjManager.androidContext;
	}
	
	/**
	 * Get Main Thread
	 * @return XISMainThread
	 */
	public static XISMainThread getXISMainThread(){		
		// Always returns the same instance. A Thread can be started only once, so it must not be
		// started a second time.
		if(xisMainThread == null){
			XISObjManager.xisMainThread = new XISMainThread();
		}
		
		return XISObjManager.xisMainThread;
	}
	
	
	public static XISTimerManager getXISTimerManager(){		
		if(xisTimerManager == null){
			XISObjManager.xisTimerManager = new XISTimerManager();
		}
		
		return XISObjManager.xisTimerManager;
	}
	
	public static XISNIOService getXISNIOService(){		
		if(xisNIOService == null){
			// Socket events go to the CXISSocketEventHandler created here, once, together with the
			// service.
			XISObjManager.xisNIOService = new XISNIOService(new CXISSocketEventHandler());
		}
		
		return XISObjManager.xisNIOService;
	}
	
	public static XISIDGenerator getXISIDGenerator(){
		// One shared generator, so ids stay unique across all callers of this getter.
		if(xisIDGenerator == null){
			XISObjManager.xisIDGenerator = new XISIDGenerator();
		}
		
		return XISObjManager.xisIDGenerator;
	}
}
