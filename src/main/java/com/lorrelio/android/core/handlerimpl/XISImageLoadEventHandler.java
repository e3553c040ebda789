/*
 * Forwards an image load result to native code on the handler's looper by copying the fields of an
 * XISGDIImageLoadMsg into a parameter block and invoking the callback the message carries.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.core.msg.XISGDIImageLoadMsg;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.ndk.NativeCallback;

/**
 * Image Loader Handler
 * 
 *
 */
public class XISImageLoadEventHandler extends XISBaseHandler {

	public XISImageLoadEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	protected void handle(Object msg) {
		XISGDIImageLoadMsg xisMsg = (XISGDIImageLoadMsg) msg;
		
		// Slots 0 to 8 take the fields in a fixed order, id first and picxRef last, and the
		// callback receives them by index.
		CXISParams params = new CXISParams();
		params.setInt(0, xisMsg.id);
		params.setInt(1, xisMsg.w);
		params.setInt(2, xisMsg.h);
		params.setInt(3, xisMsg.err);
		params.setInt(4, xisMsg.mime);
		params.setInt(5, xisMsg.browserPtr);
		params.setInt(6, xisMsg.renderPtr);
		params.setInt(7, xisMsg.renderCid);
		params.setInt(8, xisMsg.picxRef);

		NativeCallback.invokeCallback(xisMsg.callback, params);
	}
}
