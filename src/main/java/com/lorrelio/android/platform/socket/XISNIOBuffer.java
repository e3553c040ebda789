/*
 * Keeps a growable byte store whose valid bytes sit from index 0 up to byteExist. Bytes come in
 * two ways: through the backing buffer positioned after the valid bytes, followed by writeFinished
 * with the count, or through appendByte. Bytes go out through a view limited to the valid bytes,
 * followed by readFinished, which shifts the leftover bytes down to index 0.
 */
package com.lorrelio.android.platform.socket;

import java.nio.ByteBuffer;

public class XISNIOBuffer {
	
	private ByteBuffer byteBuffer = null;
	/**
	 * Count of valid bytes stored from index 0; every position and limit set below is derived from
	 * it.
	 */
	private int byteExist = 0;
		
	public XISNIOBuffer(int initCapacity){
		byteBuffer = ByteBuffer.allocate(initCapacity);
	}
	
	public ByteBuffer getByteBufferForRead(){
		
		this.byteBuffer.position(0);
		this.byteBuffer.limit(byteExist);
		return byteBuffer;
	
	}
	
	public ByteBuffer getByteBufferForWrite(){
		this.byteBuffer.position(byteExist);
		this.byteBuffer.limit(byteBuffer.capacity());
		return byteBuffer;
	}
	
	/**
	 * Must follow a write into the buffer from getByteBufferForWrite, with the number of bytes
	 * written, or those bytes stay invisible.
	 */
	public void writeFinished(int writeByte){
		this.byteExist += writeByte;
	}
	
	public int getByteExist(){
		return byteExist;
	}
	
	/**
	 * Copies at most byteExist bytes from the front and then drops them through readFinished, so
	 * dest must hold the returned count.
	 */
	public int readByte(byte[] dest,int size){
		int cpLen = size;
		if(size > byteExist){
			cpLen = byteExist;
		}
		byteBuffer.position(0);
		byteBuffer.limit(cpLen);
		byteBuffer.get(dest,0,cpLen);
		readFinished(cpLen);
		return cpLen;
	}
	
	public void appendByte(byte[] incomingData,int size){
	
		// With capacity 1024, 1000 bytes held and 100 incoming, the room is 24, so a buffer of
		// exactly 1100 bytes is allocated and the 1000 held bytes are copied in first.
		int remainRoom = this.byteBuffer.capacity() - byteExist ;
		if(remainRoom < size){
			int newCap = size + byteExist;
			ByteBuffer newByteBuffer = ByteBuffer.allocate(newCap);
			this.byteBuffer.position(0);
			this.byteBuffer.limit(byteExist);
			newByteBuffer.put(byteBuffer);
			this.byteBuffer = newByteBuffer;
		}
		
		this.byteBuffer.position(byteExist);
		this.byteBuffer.limit(byteBuffer.capacity());
		this.byteBuffer.put(incomingData,0,size);
		
		byteExist += size;
	}

	public void readFinished(int readByteCount){
		// With 10 bytes held and 4 read, the 6 bytes from index 4 are copied out, the buffer is
		// cleared and refilled from index 0, and byteExist becomes 6.
		int remainByte = byteExist - readByteCount;
		
		if(remainByte > 0){
			byte[] temp = new byte[remainByte];
			this.byteBuffer.position(readByteCount);
			this.byteBuffer.limit(byteBuffer.capacity());
			this.byteBuffer.get(temp);
			this.byteBuffer.clear();
			this.byteBuffer.put(temp);
		}
		
		byteExist -= readByteCount;
	}

}
