/*
 * Wraps one non-blocking SocketChannel with two XISNIOBuffers, so callers never touch the channel
 * directly. send only queues bytes in the write buffer and recv only takes bytes from the read
 * buffer, while XISNIOService moves bytes between these buffers and the channel. connect opens the
 * channel, registers it with the shared selector for connect with this object attached, and starts
 * the connection. socketPtr and callback are longs stored and returned unchanged.
 */
package com.lorrelio.android.platform.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class XISNIOSocket {
	
	private static final int READ_BUFFER_INIT_CAP = 1024 * 10;
	private static final int WRITE_BUFFER_INIT_CAP = 1024;
	
	private int socketId = 0;
	private SocketChannel channel = null;
	private Selector selector = null;
	private long socketPtr = 0;
	private long callback = 0;

	private XISNIOBuffer writeBuffer = null;
	private XISNIOBuffer readBuffer = null;
	
	/**
	 * channel stays null until connect runs, and close does nothing before then.
	 */
	public XISNIOSocket(Selector nioSelector, int id){
		this.selector = nioSelector;
		this.socketId = id;
		this.writeBuffer = new XISNIOBuffer(WRITE_BUFFER_INIT_CAP);
		this.readBuffer = new XISNIOBuffer(READ_BUFFER_INIT_CAP);
	}

	public void setSocketPtr(long socketPtr) {
		this.socketPtr = socketPtr;
	}

	public long getSocketPtr() {
		return socketPtr;
	}

	public void setCallback(long callback) {
		this.callback = callback;
	}

	public long getCallback() {
		return callback;
	}
	
	public int getSocketId(){
		return this.socketId;
	}
	
	public SocketChannel getChannel(){
		return this.channel;
	}
	
	public XISNIOBuffer getWriteBuffer(){
		return this.writeBuffer;
	}
	
	public XISNIOBuffer getReadBuffer(){
		return this.readBuffer;
	}
	
	/**
	 * Returns 1 when connected at once, -2 when the connect is pending and will complete through
	 * the selector, and -1 on failure; getByAddress rejects a host array that is not 4 or 16 bytes
	 * long.
	 */
	public int connect(byte[] host,int port){
	    	try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.register(this.selector, SelectionKey.OP_CONNECT,this);
		} catch (IOException e1) {
			e1.printStackTrace();
			return -1;  //logic error. 
		}
	    	
		InetAddress hostIP;
		try {
			hostIP = InetAddress.getByAddress(host);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return -1; //logic error.
		}
		InetSocketAddress remoteAddress = new InetSocketAddress(hostIP,port);
		
		int ret = 1;
		try{
			if(channel.connect(remoteAddress)){
				//in non-blocking mode, connect returns false while the connection is still in progress.
				ret = 1;
			}else{
				ret = -2;
			}
		}catch(IOException e){
			e.printStackTrace();
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * Queues the first size bytes, and the write buffer grows as needed; the bytes go out on later
	 * writable passes of the selector loop.
	 */
	public int send(byte[] data, int size){
		if(data == null || size > data.length){
			return -1;
		}else{
			this.writeBuffer.appendByte(data, size);
			return 1;
		}
	}
	
	/**
	 * Returns the number of bytes copied, which is 0 when nothing has arrived, or -1 for bad
	 * arguments.
	 */
	public int recv(byte[] data,int size){
		if(data == null || size <= 0){
			return -1;
		}else{
			return this.readBuffer.readByte(data, size);
		}
	}
	
	public void close(){
		if(this.channel != null){
			try {
				this.channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	

}
