/*
 * Declares the JNI entry points into the xisinterface native library, which initCSubSystem loads.
 * That call must come before any native method here, or the JVM raises UnsatisfiedLinkError.
 */
package com.lorrelio.android.ndk;

import com.lorrelio.android.jinterface.CXISParams;

public class NativeAPI {
    public static void initCSubSystem() {
        System.loadLibrary("xisinterface");
    }
    
    public native static void startXISApp();
    public native static void startTestApp();
    
    public native static void log(String log);
    /**
     * Passes the long callback handle and the params object to native code and returns the object
     * it produces.
     */
    public native static Object invokeCallback(long callback, CXISParams params);
    public native static void testDrawFPS(int drawTimeInMillisPerFrame);
    public native static void testSocket();
    public native static void testHttp();
    public native static void testFileRead();
    public native static void testZLIB();
    public native static void testTimer();
    public native static void clearAllCache();
    
}
