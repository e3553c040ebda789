/*
 * Callbacks through which XISNIOService's selector loop reports connect, write and read outcomes
 * for one XISNIOSocket, where size is a byte count.
 */
package com.lorrelio.android.platform.socket;

public interface XISNIOEventHandlerI {

	public void onConnectOK(XISNIOSocket xisNSocket);
	
	public void onConnectError(XISNIOSocket xisNSocket);
	
	public void onWriteOK(XISNIOSocket xisNSocket,int size);
	
	public void onWriteError(XISNIOSocket xisNSocket);
	
	public void onReadOK(XISNIOSocket xisNSocket,int size);
	
	public void onReadError(XISNIOSocket xisNSocket);
}
