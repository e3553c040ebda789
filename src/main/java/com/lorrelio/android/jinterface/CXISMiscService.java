/*
 * Gives native code a set of device and screen helpers: it closes the app through the main queue,
 * opens URLs, reads telephony identifiers and cell data, sends SMS and reports the device model.
 * It also keeps the static state that maps game coordinates to screen pixels. setGameSize must run
 * before the mapping helpers give anything but identity results, because the X and Y ratios start
 * at 1.0 and only setGameSize changes them. Screen size is read lazily from the main activity's
 * view and cached in static fields, so every instance shares the same values.
 */
package com.lorrelio.android.jinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.wd22.XISMainActivity;

public class CXISMiscService {
	/**
	 * Public and mutable, so any caller can change the bitmap format used by code that reads it.
	 */
	public static Bitmap.Config BITMAP_DEFAULT_CONFIG = Bitmap.Config.ARGB_4444;
	/**
	 * Zero means "not set yet"; setGameSize fills these, and the ratio update checks them.
	 */
	private static int GAME_WIDTH = 0;
	private static int GAME_HEIGHT = 0;
	/**
	 * Zero means "not measured yet"; the screen getters keep querying the view until it returns a
	 * non-zero size, then cache it.
	 */
	private static int SCREEN_WIDTH = 0;
	private static int SCREEN_HEIGHT = 0;
	/**
	 * Screen pixels per game unit; 1.0 lets mapX and mapY return their input unchanged.
	 */
	private static float X_SCAL_RATIO = 1.0f;
	private static float Y_SCAL_RATIO = 1.0f;
	
	public void exit(){
		// Closing is queued rather than done here, so it happens when the main queue handles
		// XIS_HANDLER_ID_CLOSE.
		XISObjManager.getMainQueueManager().sendMessage(XISHandlerId.XIS_HANDLER_ID_CLOSE, null, 0, false);
	}
	
	public void openSysBrowser(String url){
		Uri uri = Uri.parse(url);
		// ACTION_VIEW with the parsed URI lets the system choose the app that handles the link.
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		Activity act = XISObjManager.getAndroidContext();
		act.startActivity(it);
		
	}
	public String getIMEI(){
		String IMEI = ((TelephonyManager)XISObjManager.getAndroidContext()
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return IMEI;
	}
	
	public String getIMSI(){
		String IMSI = ((TelephonyManager)XISObjManager.getAndroidContext()
                .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	    return IMSI;
	}
	
	/**
	 * Returns -1 when the device reports no GSM cell location.
	 */
	public int getCellId(){
		TelephonyManager mTelephonyManager = (TelephonyManager) XISObjManager.getAndroidContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation locationInfo = mTelephonyManager.getCellLocation();
		return (locationInfo instanceof GsmCellLocation) ? ((GsmCellLocation) locationInfo).getCid() : -1;
	}
	
	public int getAreaId(){
		TelephonyManager mTelephonyManager = (TelephonyManager) XISObjManager.getAndroidContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation locationInfo = mTelephonyManager.getCellLocation();
		return (locationInfo instanceof GsmCellLocation) ? ((GsmCellLocation) locationInfo).getLac() : -1;
	}
	
	public int getMCC(){
		TelephonyManager mTelephonyManager = (TelephonyManager) XISObjManager.getAndroidContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
		// The network operator string starts with the three-digit MCC followed by the MNC, e.g.
		// "310260" gives MCC 310 and MNC 260.
		String networkOP = mTelephonyManager.getNetworkOperator();
		int mcc = -1;
		if(networkOP!=null && networkOP.length()>=3){
			mcc = Integer.parseInt(networkOP.substring(0,3));
		}
		return mcc;
	}
	
	public int getMNC(){
		TelephonyManager mTelephonyManager = (TelephonyManager) XISObjManager.getAndroidContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
		String networkOP = mTelephonyManager.getNetworkOperator();
		int mnc = -1;
		if(networkOP!=null && networkOP.length()>=3){
			mnc = Integer.parseInt(networkOP.substring(3));
		}
		return mnc;
	}
	
	public int getScreenWidth(){
		// A view reports width 0 until it has been laid out, so zero is never cached and the next
		// call asks the view again.
		if(SCREEN_WIDTH == 0) {
			XISMainActivity activity = (XISMainActivity)XISObjManager.getAndroidContext();
			if(activity == null) {
				XISLog.write("ERROR:getScreenSize, null activity.");
				// Returns 0 without caching when there is no activity, so a later call can still
				// succeed.
				return 0;
			}else{
				FrameLayout mainView = activity.getMainView();
				SCREEN_WIDTH = mainView.getWidth();
			}
		}
		return SCREEN_WIDTH;
	}
	
	public int getScreenHeight(){
		if(SCREEN_HEIGHT == 0) {
			XISMainActivity activity = (XISMainActivity)XISObjManager.getAndroidContext();
			if(activity == null) {
				XISLog.write("ERROR:getScreenSize, null activity.");
				return 0;
			}else{
				FrameLayout mainView = activity.getMainView();
				SCREEN_HEIGHT = mainView.getHeight();
			}
		}
		return SCREEN_HEIGHT;
	}
	
	public int getGameWidth(){
		return GAME_WIDTH;
	}
	
	public int getGameHight(){
		return GAME_HEIGHT;
	}
	
	/**
	 * Despite its name, this fills slot 0 with the game width and slot 1 with the game height, not
	 * the screen size.
	 */
	public CXISParams getScreenSize(){
		int screenWidth = getGameWidth();
		int screenHeight = getGameHight();
		CXISParams sizeParams = new CXISParams();
		sizeParams.setInt(0, screenWidth);
		sizeParams.setInt(1, screenHeight);
		XISLog.write("---------------------------------------------------------");
		XISLog.write("[DEBUG] getScreenSize width:" + screenWidth + " height:" + screenHeight);
		XISLog.write("---------------------------------------------------------");
		return sizeParams;
	}
	
	public void setGameSize(int width, int height){
		GAME_WIDTH = width;
		GAME_HEIGHT = height;
		int screenWidth = getScreenWidth();
		int screenHeight = getScreenHeight();
		// Blocks the calling thread, polling every 100 ms until layout gives both screen
		// dimensions a non-zero value.
		while(screenWidth == 0 || screenHeight == 0){
			XISLog.write("[WARNING] screenWidth==0 or screenHeight==0 wait to refetch");
			//	wait to fetch again.
	        try {
	            Thread.sleep(100);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
			screenWidth = getScreenWidth();
			screenHeight = getScreenHeight();
		}
		// A zero game size leaves the previous ratios in place, which avoids a division by zero.
		if(GAME_WIDTH != 0 && GAME_HEIGHT != 0 &&
				screenWidth != 0 && screenHeight != 0) {
			// Example: a 1280x720 screen and a 640x360 game give X_SCAL_RATIO 2.0 and Y_SCAL_RATIO
			// 2.0.
			X_SCAL_RATIO = ((float)screenWidth)/GAME_WIDTH;
			Y_SCAL_RATIO = ((float)screenHeight)/GAME_HEIGHT;
			XISLog.write("---------------------------------------------------------");
			XISLog.write("[DEBUG] Update scal ratio, GAME_WIDTH:" + GAME_WIDTH +
					" GAME_HEIGHT:" + GAME_HEIGHT + " SCREEN_WIDTH:" + screenWidth + " SCREEN_HEIGHT:" +
					screenHeight + " X_SCAL_RATIO:" + X_SCAL_RATIO + " Y_SCAL_RATIO:" + Y_SCAL_RATIO);
			XISLog.write("---------------------------------------------------------");
		}
	}
	
	public char[] getRootPath(){
		String rootPath = getRootPathStr();
		return rootPath.toCharArray();
	}
	
	/**
	 * Builds "/data/data/<package>/" with a trailing slash.
	 */
	public static String getRootPathStr(){
		Activity activity = XISObjManager.getAndroidContext();
		String packagePath = "/data/data/" + activity.getPackageName() + "/";
		return packagePath;
	}
	
	public float getXScalRatio(){
		return X_SCAL_RATIO;
	}
	
	public float getYScalRatio(){
		return Y_SCAL_RATIO;
	}
	
	//	quick access call.
	public static float mapX(float x){
		return X_SCAL_RATIO == 1.0f ? x : X_SCAL_RATIO*x;
	}

	public static float mapY(float y){
		return Y_SCAL_RATIO == 1.0f ? y : Y_SCAL_RATIO*y;
	}

	public static float mapSize(float size){
		// Uses the smaller ratio so sizes fit both axes; ratios 2.0 and 1.5 scale a size of 10 to
		// 15.
		float scal = X_SCAL_RATIO > Y_SCAL_RATIO ? Y_SCAL_RATIO : X_SCAL_RATIO;
		return scal*size;
	}
	
	public static float rMapX(float x){
		// Inverse of mapX: turns screen pixels back into game units, and a zero ratio returns the
		// input instead of dividing by zero.
		return (X_SCAL_RATIO == 1.0f || X_SCAL_RATIO == 0.0f) ? x : x/X_SCAL_RATIO;
	}

	public static float rMapY(float y){
		return (Y_SCAL_RATIO == 1.0f || Y_SCAL_RATIO == 0.0f) ? y : y/Y_SCAL_RATIO;
	}

	public static float rMapSize(float size){
		float scal = X_SCAL_RATIO > Y_SCAL_RATIO ? Y_SCAL_RATIO : X_SCAL_RATIO;
		// Inverse of mapSize; with ratios 2.0 and 1.5, a screen size of 15 maps back to 10.
		return (scal == 0.0f) ? size : size/scal;
	}
	
	public void sendSMS(String remote, String content) {
		SmsManager smsManager = SmsManager.getDefault();
		// Sends in one part with no sent or delivery intents, so the caller gets no result.
		smsManager.sendTextMessage(remote, null, content, null, null);
	}
	
	public static String _getDeviceModel() {
		return Build.MODEL;
	}
	
	public String getDeviceModel() {
		return _getDeviceModel();
	}
}
