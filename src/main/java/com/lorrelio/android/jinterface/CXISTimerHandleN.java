/*
 * Relays a fired XISTimerTaskN to the app queue as-is under XIS_HANDLER_ID_TIMER, marking it as
 * hung first.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.platform.timer.XISTimerTaskHandler;
import com.lorrelio.android.platform.timer.XISTimerTaskN;

public class CXISTimerHandleN implements XISTimerTaskHandler {

	@Override
	public void onTimer(XISTimerTaskN task) {
		XISQueueManager queueManager = XISObjManager.getXISAppQueueManager();
		// The flag is set before enqueuing, so the queue's handler sees it from the moment the
		// task is posted.
		task.setHang(true);
		queueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_TIMER, task, 0, false);
	}

}
