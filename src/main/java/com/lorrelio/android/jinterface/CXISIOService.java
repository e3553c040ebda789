/*
 * Keeps the last registered key and pen callback handles in static fields shared by every
 * instance; both are 0 until set.
 */
package com.lorrelio.android.jinterface;

public class CXISIOService {
	public static long KEY_CALLBACK = 0;
	public static long PEN_CALLBACK = 0;

	public void registerKeyCallback(long callback)
	{
		KEY_CALLBACK = callback;
	}
	
	public void registerPenCallback(long callback)
	{
		PEN_CALLBACK = callback;
	}
	
}
