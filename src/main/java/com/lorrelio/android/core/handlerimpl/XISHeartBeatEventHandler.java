/*
 * Polls the shared NIO service's selector once per heartbeat message, then reposts itself with a
 * 100 millisecond delay, so a single initial heartbeat keeps the polling going on the looper.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.platform.socket.XISNIOService;

/**
 * Heart beat Handler, use for detect socket selector
 * 
 *
 */
public class XISHeartBeatEventHandler extends XISBaseHandler {
	public XISHeartBeatEventHandler(Looper looper) {
		super(looper);
	}

    @Override
    protected void handle(Object msg) {
        XISNIOService nioService =   XISObjManager.getXISNIOService();
        nioService.detectSelector();
        XISObjManager.getXISAppQueueManager().sendMessage(XISHandlerId.XIS_HANDLER_ID_HEARTBEAT, null, 100, false);
    }    
}
