/*
 * Turns socket events into native callbacks. Each event builds a four-slot parameter block and
 * passes it to the callback pointer stored on the socket. Slot 0 is the socket id, slot 1 is the
 * native owner pointer set through socSetOwn, slot 2 is the event type and slot 3 is a result
 * value.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.ndk.NativeCallback;
import com.lorrelio.android.platform.XISSocEventTypeDef;
import com.lorrelio.android.platform.socket.XISNIOEventHandlerI;
import com.lorrelio.android.platform.socket.XISNIOSocket;

public class CXISSocketEventHandler implements XISNIOEventHandlerI {

	@Override
	public void onConnectOK(XISNIOSocket socket) {
		// A connect success reports 0 in slot 3.
		CXISParams msgParams = new CXISParams();
		msgParams.setInt(0, socket.getSocketId());
		msgParams.setLong(1, socket.getSocketPtr());
		msgParams.setByte(2, XISSocEventTypeDef.XIS_SOC_VAL_CONNECT);
		msgParams.setInt(3, 0);
		NativeCallback.invokeCallback(socket.getCallback(), msgParams);
		
	}

	@Override
	public void onConnectError(XISNIOSocket socket) {
		CXISParams msgParams = new CXISParams();
		msgParams.setInt(0, socket.getSocketId());
		msgParams.setLong(1, socket.getSocketPtr());
		msgParams.setByte(2, XISSocEventTypeDef.XIS_SOC_VAL_ERROR);
		// Connect, write and read errors all use XIS_SOC_VAL_ERROR with -1, so native code cannot
		// tell the three apart from these params.
		msgParams.setInt(3, -1);
		NativeCallback.invokeCallback(socket.getCallback(), msgParams);
	}

	@Override
	public void onWriteError(XISNIOSocket socket) {
		CXISParams msgParams = new CXISParams();
		msgParams.setInt(0, socket.getSocketId());
		msgParams.setLong(1, socket.getSocketPtr());
		msgParams.setByte(2, XISSocEventTypeDef.XIS_SOC_VAL_ERROR);
		msgParams.setInt(3, -1);
		NativeCallback.invokeCallback(socket.getCallback(), msgParams);
	}

	@Override
	public void onWriteOK(XISNIOSocket socket, int writeByte) {
		CXISParams msgParams = new CXISParams();
		msgParams.setInt(0, socket.getSocketId());
		msgParams.setLong(1, socket.getSocketPtr());
		msgParams.setByte(2, XISSocEventTypeDef.XIS_SOC_VAL_WRITE);
		// Slot 3 holds the number of bytes actually written, which the caller can compare against
		// what socSend buffered.
		msgParams.setInt(3, writeByte);
		NativeCallback.invokeCallback(socket.getCallback(), msgParams);
	}
	
	@Override
	public void onReadError(XISNIOSocket socket) {
		CXISParams msgParams = new CXISParams();
		msgParams.setInt(0, socket.getSocketId());
		msgParams.setLong(1, socket.getSocketPtr());
		msgParams.setByte(2, XISSocEventTypeDef.XIS_SOC_VAL_ERROR);
		msgParams.setInt(3, -1);
		NativeCallback.invokeCallback(socket.getCallback(), msgParams);
	}

	@Override
	public void onReadOK(XISNIOSocket socket,int readByte) {
		CXISParams msgParams = new CXISParams();
		msgParams.setInt(0, socket.getSocketId());
		msgParams.setLong(1, socket.getSocketPtr());
		msgParams.setByte(2, XISSocEventTypeDef.XIS_SOC_VAL_READ);
		msgParams.setInt(3, readByte);
		NativeCallback.invokeCallback(socket.getCallback(), msgParams);
	}

}
