/*
 * Runs a queued native callback on the handler's looper.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.ndk.NativeCallback;

public class XISMsgQueueEventHandler extends XISBaseHandler {

    public XISMsgQueueEventHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected void handle(Object msg) {
        // Slot 0 holds the callback as a long, and the whole parameter block, including that slot,
        // is passed to it.
        CXISParams params = (CXISParams) msg;
        NativeCallback.invokeCallback(params.getLong(0), params);
    }
}
