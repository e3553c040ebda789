/*
 * Gives native code a socket API keyed by integer socket ids, backed by the shared NIO service.
 * The usual order is socCreate for an id, then socSetOwn and socSetCallback so that events can
 * reach native code, then socOpen, then socSend and socRecv, and finally socRelease. Any call with
 * an id the service does not know logs an error and returns -1. socInit, socFree and socShut do no
 * socket work.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.XISSocEventTypeDef;
import com.lorrelio.android.platform.socket.XISNIOService;
import com.lorrelio.android.platform.socket.XISNIOSocket;

public class CXISSocketService {
	
	public void socInit(){

	}
	
	public void socFree(){

	}
	
	/**
	 * accountId is not used; the return is the new socket id, or -1 when the service cannot create
	 * a socket.
	 */
	public int socCreate(int accountId){
		XISNIOService service = XISObjManager.getXISNIOService();
		XISNIOSocket socket = service.createSocket();
		if(socket == null) {
//			socket create failed.
			XISLog.write("[ERROR] CXISSocketService.socCreate failed.");
			return -1;
		}else{
			XISLog.write("[FUNC] CXISSocketService.socCreate : socketId:" + socket.getSocketId() + " success.");
			return socket.getSocketId();
		}
	}
	
	public int socOpen(int socketId, long host, int port){
		XISNIOService service = XISObjManager.getXISNIOService();
		XISNIOSocket socket = service.findSocketById(socketId);
		if(socket == null) {
			XISLog.write("[ERROR] CXISSocketService.socOpen : can't find socket, socketId:" + socketId);
			return -1;
		}
		// The host arrives packed into a long and is unpacked into address bytes before
		// connecting; the return value comes straight from socket.connect.
		byte[] ipByte = XISNIOService.getIPByteFromLong(host);
		int ret = socket.connect(ipByte, port);
		XISLog.write("[FUNC] CXISSocketService.socOpen : return:" + ret);
		return ret;
	}
	
	public int socSetOwn(int socketId, long socketPtr){
		XISNIOService service = XISObjManager.getXISNIOService();
		XISNIOSocket socket = service.findSocketById(socketId);
		if(socket == null) {
			XISLog.write("[ERROR] CXISSocketService.socSetOwn : can't find socket, socketId:" + socketId);
			return -1;
		}
		// The stored pointer goes back to native code in slot 1 of every event from
		// CXISSocketEventHandler.
		socket.setSocketPtr(socketPtr);
		XISLog.write("[FUNC] CXISSocketService.socSetOwn : socketId:" + socketId + " success.");
		return 1;
	}
	
	public int socRelease(int socketId){
		XISNIOService service = XISObjManager.getXISNIOService();
		XISNIOSocket socket = service.findSocketById(socketId);
		if(socket == null) {
			XISLog.write("[ERROR] CXISSocketService.socRelease : can't find socket, socketId:" + socketId);
			return -1;
		}
		// Closes through the service rather than the socket itself, so the service also stops
		// tracking this id.
		service.close(socket);
		XISLog.write("[FUNC] CXISSocketService.socRelease : socketId:" + socketId + " success.");
		return 1;
	}
	
	public int socShut(int socketId){
		XISLog.write("[WARNING] CXISSocketService.socShut unimplement.");
		// Always reports success without touching the socket.
		return 1;
	}
	
	public int socSend(int socketId, byte[] buff, int len){
		XISNIOService service = XISObjManager.getXISNIOService();
		XISNIOSocket socket = service.findSocketById(socketId);
		if(socket == null) {
			XISLog.write("[ERROR] CXISSocketService.socSend : can't find socket, socketId:" + socketId);
			return -1;
		}
		socket.send(buff, len);
		XISLog.write("[DEBUG] CXISSocketService.socSend : send data(write to buffer), byte count:" + len);
		// The outcome of the real write comes later through onWriteOK or onWriteError.
		return XISSocEventTypeDef.XIS_SOC_VAL_WOULDBLOCK;//	data is only buffered here, the actual send is asynchronous
	}
	
	public int socRecv(int socketId, byte[] buff, int len){
		XISNIOService service = XISObjManager.getXISNIOService();
		XISNIOSocket socket = service.findSocketById(socketId);
		if(socket == null) {
			XISLog.write("[ERROR] CXISSocketService.socRecv : can't find socket, socketId:" + socketId);
			return -1;
		}
		// Reads at most len bytes into buff from what the socket has already received.
		int readByte = socket.recv(buff, len);
		if(readByte > 0)
			XISLog.write("[FUNC] CXISSocketService.socRecv : read " + readByte + " bytes success.");
		if(readByte == 0)
			return XISSocEventTypeDef.XIS_SOC_VAL_WOULDBLOCK;//	nothing read
		return readByte;
	}
	
	public int socSetCallback(int socketId, long callback){
		XISNIOService service = XISObjManager.getXISNIOService();
		XISNIOSocket socket = service.findSocketById(socketId);
		if(socket == null) {
			XISLog.write("[ERROR] CXISSocketService.socSetCallback : can't find socket, socketId:" + socketId);
			return -1;
		}
		// Without a callback, CXISSocketEventHandler has nowhere to send connect, read and write
		// events for this socket.
		socket.setCallback(callback);
		XISLog.write("[FUNC] CXISSocketService.socSetCallback : socketId:" + socketId + " success.");
		return XISSocEventTypeDef.XIS_SOC_VAL_SUCCESS;
	}
}
