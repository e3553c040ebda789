/*
 * Runs an FPS draw test on the handler's looper as a small state machine. A stop or start command
 * sets the status and forwards the same command to native code, and a run command reaches native
 * code only while the status is running.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Looper;

import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.ndk.NativeAPI;

/**
 *
 * Test FPS handler
 */
public class XISFPSTesterHandler extends XISBaseHandler {
	
	public static final int CMD_STOP = 0;
	public static final int CMD_START = 1;
	public static final int CMD_RUN = 2;
	
	private static final int STATUS_STOP = 0;
	private static final int STATUS_RUN = 1;
	
	private static final long STEP_INTERVAL = 0;
	
	private int fpsTesterStatus = STATUS_STOP;
	
	public XISFPSTesterHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	protected void handle(Object msg) {
		// The attachment must be an Integer; a null or any other type fails at this cast or
		// unboxing.
		int cmd = (Integer) msg;
		
		switch (cmd) {
		case XISFPSTesterHandler.CMD_STOP:
			this.fpsTesterStatus = STATUS_STOP;
			
			NativeAPI.testDrawFPS(CMD_STOP);
			break;
			
		case XISFPSTesterHandler.CMD_START:
			this.fpsTesterStatus = STATUS_RUN;
			
			NativeAPI.testDrawFPS(CMD_START);
			
			break;
			
		case XISFPSTesterHandler.CMD_RUN:
			if (this.fpsTesterStatus == STATUS_RUN){
				NativeAPI.testDrawFPS(CMD_RUN);
			}
			
			break;
			
		default:
			XISLog.write("ERROR:XISFPSTestServiceHandler, handle, unknown cmd:" + cmd);
			break;
		}
	}

}
