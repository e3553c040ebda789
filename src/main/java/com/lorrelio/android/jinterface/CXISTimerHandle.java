/*
 * Relays a fired timer task to the app queue wrapped in an XISTimerMsg under XIS_HANDLER_ID_TIMER,
 * so the task is handled by the queue rather than on the timer's thread.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.core.msg.XISTimerMsg;
import com.lorrelio.android.platform.timer.XISTimerHandleI;
import com.lorrelio.android.platform.timer.XISTimerTask;

public class CXISTimerHandle implements XISTimerHandleI {

	@Override
	public void onTimer(XISTimerTask task) {
		XISQueueManager queueManager = XISObjManager.getXISAppQueueManager();
		XISTimerMsg tmsg = new XISTimerMsg();
		tmsg.task = task;
		queueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_TIMER, tmsg, 0, true);
	}
}
