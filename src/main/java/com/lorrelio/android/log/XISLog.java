/*
 * Sends non-null text to the Android log at verbose, error or debug level, under a tag that holds
 * the calling thread's ID (for example XIS[12]), or hands it to native code. Null text is dropped.
 */
package com.lorrelio.android.log;

import android.util.Log;

import com.lorrelio.android.ndk.NativeAPI;

public class XISLog {
    
    public static void write(String txt)
    {
    	if (null != txt) {
            Log.v("XIS[" + Thread.currentThread().getId()+"]", txt);
    	}
    }
    
    public static void writeError(String txt)
    {
    	if (null != txt) {
            Log.e("XIS[" + Thread.currentThread().getId()+"]", txt);
    	}
    }
    
    public static void writeDebug(String txt)
    {
    	if (null != txt) {
            Log.d("XIS[" + Thread.currentThread().getId()+"]", txt);
    	}
    }
    
    public static void writeNative(String txt)
    {
    	if (null != txt) {
            // Depends on the native library having been loaded through NativeAPI.initCSubSystem
            // beforehand.
            NativeAPI.log(txt);
        }
    }
    
}
