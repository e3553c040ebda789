/*
 * Fires a native timer callback on the handler's looper from an XISTimerTaskN whose attached
 * XISParams hold the timer id, callback, attach value and an int value.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.ndk.NativeCallback;
import com.lorrelio.android.platform.XISParams;
import com.lorrelio.android.platform.timer.XISTimerTaskN;

/**
 * Timer Event Handler
 * 
 *
 */
public class XISTimerEventHandler extends XISBaseHandler {

	public XISTimerEventHandler(Looper looper) {
		super(looper);
	}

	@Override
    protected void handle(Object msg) {
        XISTimerTaskN task = (XISTimerTaskN) msg;
        XISParams params = (XISParams) task.getAttach();
        int timerID = params.getInt(0);
        long callback = params.getLong(1);
        long attach = params.getLong(2);
        int value = params.getInt(3);

        // The callback receives only id, attach and value, repacked at slots 0 to 2; the callback
        // pointer itself is left out.
        CXISParams cparams = new CXISParams();
        cparams.setInt(0, timerID);
        cparams.setLong(1, attach);
        cparams.setInt(2, value);

        NativeCallback.invokeCallback(callback, cparams);
        // This runs only after the callback returns, so the task stays marked as hung while native
        // code runs.
        task.setHang(false);
    }
}
