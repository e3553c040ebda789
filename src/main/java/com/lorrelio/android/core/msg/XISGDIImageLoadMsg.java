/*
 * Plain data holder of public fields with no methods; every int field and the long callback start
 * at zero.
 */
package com.lorrelio.android.core.msg;

public class XISGDIImageLoadMsg {
	public int id = 0;
	
	public int w = 0;
	
	public int h = 0;
	
	public int err = 0;
	
	public int mime = 0;
	
	public int browserPtr = 0;
	
	public int renderPtr = 0;
	
	public int renderCid = 0;
	
	public int picxRef = 0;
	
	public long callback = 0;
}
