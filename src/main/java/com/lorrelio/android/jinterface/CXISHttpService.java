/*
 * Forwards each HTTP operation to the XISHttpService obtained from XISObjManager and returns its
 * result unchanged, logging entry and exit. Connections are identified by the int from httpCreate,
 * which every other method takes. It must therefore be obtained first and passed to httpRelease
 * when the connection is no longer used. Only httpGetResponseHeader does more than forward,
 * copying the header value into a caller's byte buffer.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.http.XISHttpService;

public class CXISHttpService {
	public int httpCreate(){
		int httpId;
		
		XISLog.write("!!! httpCreate");
		
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();
		
		//Get the http id.
		httpId = httpService.createHttpConnector();
		
		XISLog.write("!!! httpCreate end");
		
		return httpId;
	}
	
	public void httpRelease(int httpId){
		XISLog.write("!!! httpRelease");
		XISHttpService httpService = XISObjManager.getHttpService();
		httpService.release(httpId);
		XISLog.write("!!! httpRelease end");
	}
	
	public int httpAddRequestHeader(int httpId, String name, String value){
		int retFlg;
		
		XISLog.write("!!! httpAddRequestHeader");
		
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();
		
		//Set the request header.
		retFlg = httpService.setRequestAttribute(httpId, name, value);
		
		XISLog.write("!!! httpAddRequestHeader end");
		
		return retFlg;
	}
	
	public int httpSendGetRequest(int httpId, String url){
		int retFlg;
		
		XISLog.write("!!! httpSendGetRequest");
		// The URL is logged in full, including any query string.
		XISLog.write("[DEBUG] CXISHttpService.httpSendGetRequest, httpId:"+httpId+" url:"+url);
		
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();
		
		//Request Get
		retFlg = httpService.requestGet(httpId, url);
		
		XISLog.write("!!! httpSendGetRequest end");
		
		return retFlg;
	}
	
	public int httpSendPostRequest(int httpId, String url, byte[] postData){
		int retFlg;
		
		XISLog.write("!!! httpSendPostRequest");
		XISLog.write("[DEBUG] CXISHttpService.httpSendPostRequest, httpId:"+httpId+" url:"+url);
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();
		
		//Request Post.
		retFlg = httpService.requestPost(httpId, url, postData);
		
		XISLog.write("!!! httpSendPostRequest end");
		
		return retFlg;
	}
	
	public int httpRecvResponse(int httpId){
		int retFlg;
		
		XISLog.write("!!! httpRecvResponse");
		
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();
		// The service's isResponsed value passes through as is, so its meaning is set by
		// XISHttpService.
		retFlg = httpService.isResponsed(httpId);
		
		XISLog.write("!!! httpRecvResponse end");
		
		return retFlg;
	}
	
	public int httpRecvData(int httpId, byte[] buffer, int bufferLen){
		int retFlg;
		
		XISLog.write("!!! httpRecvData");
		
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();
		// The count or error value comes straight from getResponseBody.
		retFlg = httpService.getResponseBody(httpId, buffer, bufferLen);
		
		XISLog.write("!!! httpRecvData end");
		
		return retFlg;
	}
	
	public int httpGetResponseCode(int httpId) {
		int retFlg;
		
		XISLog.write("!!! httpGetResponseCode");
		
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();
		retFlg = httpService.getResponseCode(httpId);
		
		XISLog.write("!!! httpGetResponseCode end");
		
		return retFlg;
	}

	/**
	 * Copies the named header's value into outBuffer and returns the bytes copied, or -1 when the
	 * service returns no such header.
	 */
	public int httpGetResponseHeader(int httpId, String name, int index, byte[] outBuffer, int outBufferLen){
		int retLen;

		XISLog.write("!!! httpGetResponseHeader");
		
		//Get the http service.
		XISHttpService httpService = XISObjManager.getHttpService();

		//Retrieve the header.
		String value = httpService.getResponseHeader(httpId, name);
		if(value!=null){
			// getBytes uses the platform default charset, so the count is in bytes, not
			// characters.
			byte[] valueBuffer = value.getBytes();
			int valueByteCount = valueBuffer.length;
			int cpByteCount = valueByteCount;
			// Longer values are cut to fit with no terminator added: "gzip" into a 2-byte buffer
			// copies "gz" and returns 2.
			if(cpByteCount>outBufferLen){
				cpByteCount = outBufferLen;
			}
			for(int i=0; i<cpByteCount; i++){
				outBuffer[i] = valueBuffer[i];
			}

			retLen = cpByteCount;

			XISLog.write("!!! httpGetResponseHeader end");

			return retLen;
		}

		retLen = -1;
		
		return retLen;
	}
	
}
