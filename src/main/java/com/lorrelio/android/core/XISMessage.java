/*
 * Wraps the payload that XISQueueManager.sendMessage puts into an Android Message, together with
 * the sending thread and a blocking flag that XISBaseHandler.handleMessage reads to decide whether
 * to wake that thread.
 */
package com.lorrelio.android.core;

/**
 * XISMessage class
 * 
 *
 */
public class XISMessage {
	
	private boolean isBlock;
	private Thread sendThread;
	
	private Object attach;
	
	public XISMessage(){
		this.isBlock = false;
		this.sendThread = null;
		this.attach = null;
	}

	/*------------- Set & Get ---------------*/
	public boolean isBlock() {
		return isBlock;
	}

	public void setIsBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}
	
	public Thread getSendThread() {
		return sendThread;
	}

	public void setSendThread(Thread sendThread) {
		this.sendThread = sendThread;
	}
	
	public Object getAttach() {
		return attach;
	}

	public void setAttach(Object attach) {
		this.attach = attach;
	}
}
