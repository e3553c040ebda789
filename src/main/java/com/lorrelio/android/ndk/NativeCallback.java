/*
 * Static forwarder that hands a callback handle and params straight to NativeAPI.invokeCallback.
 */
package com.lorrelio.android.ndk;

import com.lorrelio.android.jinterface.CXISParams;

public class NativeCallback {
    
    public static Object invokeCallback(long callback, CXISParams params) {
    	
        return NativeAPI.invokeCallback(callback, params);
    }

}
