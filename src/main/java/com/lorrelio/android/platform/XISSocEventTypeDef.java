/*
 * Byte codes for socket events and results. Values 0 to 9 name the outcomes, and ERROR at -1 and
 * WOULDBLOCK at -2 are the only negative codes.
 */
package com.lorrelio.android.platform;

public interface XISSocEventTypeDef {
	
	public static final byte XIS_SOC_VAL_ERROR      = (byte)-1;
	public static final byte XIS_SOC_VAL_NONE       = (byte)0;
	public static final byte XIS_SOC_VAL_READ       = (byte)1;
	public static final byte XIS_SOC_VAL_WRITE      = (byte)2;
	public static final byte XIS_SOC_VAL_CONNECT    = (byte)3;  
	public static final byte XIS_SOC_VAL_SHUT       = (byte)4;  
	public static final byte XIS_SOC_VAL_ACCEPT     = (byte)5;
	public static final byte XIS_SOC_VAL_SUCCESS    = (byte)6;
	public static final byte XIS_SOC_VAL_ASYNC      = (byte)7;
	public static final byte XIS_SOC_VAL_NBIO       = (byte)8;
	public static final byte XIS_SOC_VAL_DNS        = (byte)9;
	  
	public static final byte XIS_SOC_VAL_WOULDBLOCK = (byte)(-2);	
}
