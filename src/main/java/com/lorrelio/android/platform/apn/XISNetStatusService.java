/*
 * Builds an XISNetInfo from the current connectivity. A connected Wi-Fi network wins. Otherwise a
 * connected mobile network sets the mobile type and takes its proxy from the preferred APN. If
 * neither is connected, the result keeps type NONE and a null proxy. It depends on XISObjManager
 * already holding the Android context.
 */
package com.lorrelio.android.platform.apn;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrelio.android.core.XISObjManager;

public class XISNetStatusService {

	public static byte NETTYPE_NONE = 0;
	public static byte NETTYPE_WIFI = 1;
	public static byte NETTYPE_MOBILE = 2;
  
	public static XISNetInfo getNetStatus() {
	
		XISNetInfo netInfo = new XISNetInfo();
		// Defaults are set first so every path that finds no connected network returns NONE with
		// no proxy.
		netInfo.setNetType(NETTYPE_NONE);
		netInfo.setProxyHost(null);
		netInfo.setProxyPort(null);
	
		Activity androidContext = XISObjManager.getAndroidContext();            
		ConnectivityManager conManager=(ConnectivityManager)androidContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		//Wifi status
		NetworkInfo.State wifiStatus = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifiStatus == NetworkInfo.State.CONNECTED) {
		
			netInfo.setNetType(NETTYPE_WIFI);
		}
		else
		{
			NetworkInfo mobileNetInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A device without a mobile radio has no mobile network info.
			NetworkInfo.State mobileStatus = (mobileNetInfo == null) ? null : mobileNetInfo.getState();
			// A null mobileStatus never equals CONNECTED, so a device without mobile info keeps
			// type NONE.
			if(mobileStatus == NetworkInfo.State.CONNECTED) {
		   
				XISAPNService apnService = new XISAPNService(androidContext);
				XISAPNRecord apnRec = apnService.getAPNInuse();            
            
				netInfo.setNetType(NETTYPE_MOBILE);
                            
				// With no preferred APN row the type is still mobile, but the proxy fields stay
				// null and proxyEnabled is false.
				if (apnRec != null) {
		       
					String strProxy = apnRec.getProxy();
					String strPort = apnRec.getPort();
		       
					netInfo.setProxyHost(strProxy);
					netInfo.setProxyPort(strPort);
				}
			}
		}
	
		return netInfo;
	}
}
