/*
 * Wraps a native message request in a parameter block and posts it to the app queue under
 * XIS_HANDLER_ID_MSGQUEUE, so the message is handled later on the queue's side rather than on the
 * calling thread.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;

public class CXISMsgQueueService{

	public void msgQueuePost(long browserPtr, long msgProc, int pUserParam, int instructId, int pNIUserParam, int usrParam){
		// The handler for this id reads these slots by index: 0 is the procedure, 1 to 4 are the
		// int params, and 5 is the browser pointer.
		CXISParams msgParams = new CXISParams();
		msgParams.setLong(0, msgProc);
		msgParams.setInt(1, pUserParam);
		msgParams.setInt(2, instructId);
		msgParams.setInt(3, pNIUserParam);
		msgParams.setInt(4, usrParam);
		msgParams.setLong(5, browserPtr);
		XISQueueManager queueManager = XISObjManager.getXISAppQueueManager();
		queueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_MSGQUEUE, msgParams, 0, false);
	}
}
