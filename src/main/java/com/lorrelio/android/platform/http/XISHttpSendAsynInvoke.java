/*
 * Holds one GET or POST request for a connector and, when invoke runs, sends it and reads the
 * response into that connector. reqGet or reqPost must come first to set the connector, method and
 * URL. invoke checks them, hands POST data to the connector, then calls send followed by
 * detectData.
 */
package com.lorrelio.android.platform.http;

import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.asyn.XISAsynInvoke;

/**
 * 负责发送http请求
 *
 */
public class XISHttpSendAsynInvoke extends XISAsynInvoke
{	
	//请求方式
	private byte method = 0;
	//请求url
	private String url = null;
	//请求发送的post数据
	private byte[] postData = null;
	//待响应的connector对象
	private XISHttpConnector connector = null;
	
	/**
	 * 构造函数
	 */
	public XISHttpSendAsynInvoke()
	{
		
	}
	
	/**
	 * get请求
	 * 
	 * @param conn 待响应的connctor对象
	 * @param urlAddr url地址
	 */
	public void reqGet(XISHttpConnector conn, String urlAddr)
	{
		connector = conn;
		method = XISHttpService.METHOD_GET;
		url = urlAddr;
	}
	
	/**
	 * post请求
	 * 
	 * @param conn 待响应的connector对象
	 * @param urlAddr url地址
	 * @param data post数据
	 */
	public void reqPost(XISHttpConnector conn, String urlAddr, byte[] data)
	{
		connector = conn;
		method = XISHttpService.METHOD_POST;
		url = urlAddr;
		postData = data;
	}

	/**
	 * 请求执行
	 *
	 */
	public void invoke()
	{
		if(connector == null)
		{
			XISLog.write("[ERROR] XISHttpSendAsynInvoke.invoke: null connector.");
			return;
		}
		
		// HEAD is turned away here, so only GET and POST pass.
		if(method != XISHttpService.METHOD_GET && method != XISHttpService.METHOD_POST)
		{
			XISLog.write("[ERROR] XISHttpSendAsynInvoke.invoke: invalid method:" + method);
			return;
		}
		
		if(method == XISHttpService.METHOD_POST)
		{
			connector.setPostData(postData);
		}
		// When send fails, detectData gets no input stream and sets status ERROR, so the failure
		// still reaches pollers.
		connector.send(method, url);
		connector.detectData();
	}
}
