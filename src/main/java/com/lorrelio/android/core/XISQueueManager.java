package com.lorrelio.android.core;

import android.os.Message;

import com.lorrelio.android.core.handlerimpl.XISBaseHandler;
import com.lorrelio.android.log.XISLog;

/**
 * Queue Manager class
 * Process message according to handlerId
 * 
 *
 */
public class XISQueueManager {
	/**
	 * Handler ids index the array directly, so valid ids are 0 to 255.
	 */
	private static final int CAP_OF_HANDLE_LIST = 256;
	
	private XISBaseHandler[] handlerList;
	
	public XISQueueManager(){
		this.handlerList = new XISBaseHandler[CAP_OF_HANDLE_LIST];
	}
	
	private boolean isHandlerIdValid(int handlerId){
		boolean ret = false;
		
		if (handlerId < 0 || handlerId >= CAP_OF_HANDLE_LIST) {
			
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	public void installHandler(int handlerId, XISBaseHandler handler){
		if(this.isHandlerIdValid(handlerId) == false){
			XISLog.write("[ERROR] XISQueueManager.installHandler, invalid handlerId:" + handlerId);
			return;
		}
		
		if(handler == null){
			XISLog.write("[ERROR] XISQueueManager.installHandler, null handler.");
			return;
		}
		
		// Installing again under the same id replaces the earlier handler.
		this.handlerList[handlerId] = handler;
	}
	
	/**
	 * Send Message to special handler according to the handlerId
	 * 
	 * @param handlerId, handler id, see XISHandlerId
	 * @param msg, Object, set null if you don't need to carry any parameters
	 * @param delay, millisecond, it means delay execution time
	 * @param isBlock, true: send synchronous message, false, send asynchronous message
	 * 
	 * @return true: send message succeed, false: send failed
	 */
	public boolean sendMessage(int handlerId, Object msg, long delay, boolean isBlock){
		// Stays true once the message is posted, even if a blocking wait was interrupted.
		boolean ret = true;
		
		if(this.isHandlerIdValid(handlerId) == false){
			XISLog.write("[ERROR] XISQueueManager.sendMessage, invalid handlerId:" + handlerId);
			ret = false;
		} else {
			
			XISBaseHandler handlerBuffer = handlerList[handlerId];
			
			if (handlerBuffer == null) {
				XISLog.write("[ERROR]:XISQueueManager.sendMessage, can't find handler, handlerId:" + handlerId);
				ret = false;
			} else {
				XISMessage xisMessage = new XISMessage();
				xisMessage.setAttach(msg);
				
				Thread thread = Thread.currentThread();
				xisMessage.setSendThread(thread);
				xisMessage.setIsBlock(isBlock);

				Message msgBuffer = Message.obtain();
				msgBuffer.obj = xisMessage;
				
				// A blocking send from the handler's own looper thread never returns: the handler
				// can only run after that thread stops waiting.
				if(isBlock){
					/*---------- Block current thread, until Handler invoke notify ----------*/
					
					// The sender holds its own thread's monitor while posting, so the handler
					// cannot notify before wait starts. wait releases the monitor.
					synchronized (thread) {
						// A delay of 0 or less posts at once.
						if(delay <= 0){
							handlerBuffer.sendMessage(msgBuffer);
						} else {
							handlerBuffer.sendMessageDelayed(msgBuffer, delay);
						}
					
						try {
							thread.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					/*---------- Doesn't block current thread. ----------*/
					if(delay <= 0){
						handlerBuffer.sendMessage(msgBuffer);
					} else {
						handlerBuffer.sendMessageDelayed(msgBuffer, delay);
					}
				}
			}
		}
	
		return ret;
	}
}
