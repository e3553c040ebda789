/*
 * Owns one NIO selector and the sockets created on it, and drives them by polling rather than by a
 * thread of its own. createSocket gives each socket an id and the shared selector, and
 * XISNIOSocket.connect registers the socket for connect. Each call to detectSelector then does a
 * non-blocking select, finishes pending connects, reads into a socket's read buffer and flushes
 * its write buffer, reporting each outcome to the handler. createSocket and detectSelector do
 * nothing unless Selector.open succeeded in the constructor.
 */
package com.lorrelio.android.platform.socket;

import android.util.Log;

import com.lorrelio.android.core.XISIDGenerator;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.log.XISLog;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class XISNIOService{
		
	/**
	 * Shared with every socket from createSocket, so channel registration and key selection happen
	 * on this one selector.
	 */
	Selector selector = null;
	private byte status = NIO_MANAGER_STATUS_NONE;
	private static final byte NIO_MANAGER_STATUS_NONE = 0;
	private static final byte NIO_MANAGER_STATUS_INITOK = 1;
	private static final byte NIO_MANAGER_STATUS_INITFAILED = 2;
	
	private ArrayList<XISNIOSocket> socList= null;
	
	private XISNIOEventHandlerI nioEventHandler = null;
	
	public XISNIOService(XISNIOEventHandlerI handler){
		// Sets a process-wide property so IPv4 addresses are preferred over IPv6.
		System.getProperties().setProperty("java.net.preferIPv6Addresses", "false");
		try{
			this.selector = Selector.open();		
		}catch (IOException e) {
			// From here on, status stops createSocket and detectSelector from doing any work.
			this.status = NIO_MANAGER_STATUS_INITFAILED;
			e.printStackTrace();
			return;
		}
		this.status = NIO_MANAGER_STATUS_INITOK;
		
		this.socList = new ArrayList<XISNIOSocket>();
		this.nioEventHandler = handler;
	}
	
	public static long getIPLongFromByte(byte[] ipByte){
    	
    	int ip0 = ipByte[0] & 0xff;
    	int ip1 = ipByte[1] & 0xff;
    	int ip2 = ipByte[2] & 0xff;
    	int ip3 = ipByte[3] & 0xff;
    	
        return ((ip0 << 24) | (ip1 << 16) | (ip2 <<8) | ip3) & 0xffffffffL;  
    }
    
    /**
     * Inverse of getIPLongFromByte: takes the low 32 bits of ip, most significant byte first.
     */
    public  static byte[] getIPByteFromLong(long ip){
    	byte[] ipByteArray = new byte[4];
    	ipByteArray[0] = (byte) ((ip >> 24) & 0xFF);  
    	ipByteArray[1] = (byte) ((ip >> 16) & 0xFF);
    	ipByteArray[2] = (byte) ((ip >> 8 ) & 0XFF);
    	ipByteArray[3] = (byte) ((ip >> 0 ) & 0xFF);
    	return ipByteArray;
    }
	
	public XISNIOSocket createSocket(){
		if(this.status != NIO_MANAGER_STATUS_INITOK){
			Log.e("[XISNIOManager]","init failed, status:"+this.status);
			return null;
		}
		
		// Ids come from the shared generator; findSocketById treats ids of zero or below as
		// invalid.
		XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
		int socketId = idGenerator.generateId();		
		XISNIOSocket socket = new XISNIOSocket(this.selector,socketId);
		this.socList.add(socket);
	
		return socket;
	}
	
	private static boolean isSocketIdValid(int socketId){
		if(socketId > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns -1 for null; otherwise closes the channel, drops the socket from the list and
	 * returns 1.
	 */
	public int close(XISNIOSocket socket){
		if(socket == null){
			return -1;
		}else{
			socket.close();
			this.socList.remove(socket);
			return 1;
		}
	}
	
	public void detectSelector(){
		
		if(this.status != NIO_MANAGER_STATUS_INITOK){
			return;
		}
		
		try {
			// selectNow does not block, so the caller must call this method repeatedly to keep
			// sockets moving.
			if(selector.selectNow() == 0){
				return; //TODO: maybe need some sleep.
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	
		Set<SelectionKey> selectedKeys = selector.selectedKeys();
		Iterator<SelectionKey> i = selectedKeys.iterator();
		while (i.hasNext()){
			SelectionKey s = i.next();
			// The selector never removes keys from its selected set itself, so without this the
			// same key would be handled again on the next pass.
			i.remove();
			
			SocketChannel channel = (SocketChannel) s.channel();				
			// The attachment is the socket that registered the channel in connect and in each
			// re-registration below.
			XISNIOSocket socket = (XISNIOSocket) s.attachment();
			
			// The branches exclude each other, so a key that is both readable and writable has
			// only its read handled on this pass.
			if(s.isConnectable()){
				XISLog.write("[DEBUG] detectSelector: socket id:"+socket.getSocketId()+" ready to connect.");
				try {
					// finishConnect returning false means the connect is still pending; the key
					// keeps its connect interest and is retried on a later pass.
					if(channel.finishConnect()){
						
						// Registering an already registered channel replaces its interest set,
						// switching it from connect to read and write.
						channel.register(selector, (SelectionKey.OP_READ | SelectionKey.OP_WRITE),socket);
					
						XISLog.write("[DEBUG] detectSelector: socket id:"+socket.getSocketId()+"  connected ok.");
						this.nioEventHandler.onConnectOK(socket);
					}else{
						XISLog.write("[DEBUG] detectSelector: socket id:"+socket.getSocketId()+" watting for connect.");
					}
				}catch (Exception e) {
					e.printStackTrace();
					this.nioEventHandler.onConnectError(socket);
				}
			}else if(s.isReadable()){
				XISLog.write("[DEBUG] detectSelector: socket id:"+socket.getSocketId()+" ready to read.");

				XISNIOBuffer readBuffer = socket.getReadBuffer();
				try {
					int readByte;
					// The read lands after the bytes already held; if the buffer is full it reads
					// nothing and returns 0.
					readByte = channel.read(readBuffer.getByteBufferForWrite());
					// -1: the peer closed. The bytes already read stay in the buffer, the key is
					// dropped so the close is reported once, and the engine hears it as an error.
					if(readByte < 0){
						s.cancel();
						nioEventHandler.onReadError(socket);
						continue;
					}
					readBuffer.writeFinished(readByte);
					XISLog.write("[DEBUG] detectSelector: socket id:"+socket.getSocketId()+" read byte:"+readByte);
					
					channel.register(selector,(SelectionKey.OP_READ | SelectionKey.OP_WRITE), socket);
					
					// Reports every byte held, including bytes that recv has not taken yet, not
					// only the bytes from this read.
					if(readBuffer.getByteExist() != 0){
						nioEventHandler.onReadOK(socket, readBuffer.getByteExist());
					}
				} catch (Exception e) {
					e.printStackTrace();
					nioEventHandler.onReadError(socket);
				}
			}else if(s.isWritable()){
				
				try {
					channel.register(selector,(SelectionKey.OP_READ | SelectionKey.OP_WRITE),socket);  //TODO: do I really need to register everytime? 
				} catch (ClosedChannelException e1) {
					e1.printStackTrace();
				}
					
				XISNIOBuffer writeBuffer = socket.getWriteBuffer();
				if(writeBuffer.getByteExist() != 0){
					try {
						// A write can be partial; readFinished drops only the bytes written and
						// moves the rest to the front for a later pass.
						int writeByte = channel.write(writeBuffer.getByteBufferForRead());
						writeBuffer.readFinished(writeByte);
						
						XISLog.write("[DEBUG] send "+writeByte+" bytes success.");
						channel.register(selector,(SelectionKey.OP_READ | SelectionKey.OP_WRITE),socket);
						
						XISLog.write("[DEBUG] detectSelector: socket id:"+socket.getSocketId()+" write success, write "+writeByte+" bytes.");
						this.nioEventHandler.onWriteOK(socket,writeByte);
					} catch (IOException e) {
						e.printStackTrace();
						this.nioEventHandler.onWriteError(socket);
						
						XISLog.write("[DEBUG] detectSelector: socket id:"+socket.getSocketId()+" write failed.");
					}					
				}
			}else{
				Log.d("[XISNIOManager.run]","socket id:"+socket.getSocketId()+" unknown notification.");
			}
		}//while
	}
	
	/**
	 * Linear scan that returns null for ids of zero or below or when no socket matches.
	 */
	public XISNIOSocket findSocketById(int socketId){
		if(!isSocketIdValid(socketId)){
			return null;
		}
		
		Iterator<XISNIOSocket> sIter = socList.iterator();
		while(sIter.hasNext()){
			XISNIOSocket socket = sIter.next();
			if(socket.getSocketId() == socketId){
				return socket;
			}
		}
		return null;
	}

}
