/*
 * Runs one HTTP request through HttpURLConnection and buffers its response body in memory. A
 * caller sets request headers with setRequestAttribute, and post data if any. Then send sets the
 * proxy properties, opens and connects the connection and writes the body. Next detectData reads
 * the response into an XISNIOBuffer, from which getBodyData copies bytes out. The status field
 * goes from NONE to PROCESSING in send, then to DONE or ERROR, and callers poll it through
 * getStatus. Response code and headers come from the same connection object, and release closes
 * the stream and disconnects.
 */
package com.lorrelio.android.platform.http;

import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.apn.XISNetInfo;
import com.lorrelio.android.platform.apn.XISNetStatusService;
import com.lorrelio.android.platform.socket.XISNIOBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 负责建立一个http联接，无论是get/head/post.
 *
 */
public class XISHttpConnector 
{
    //当前connector的状态
    public static final byte HTTP_CONN_STATUS_NONE = 0x00;//空状态，尚未发送请求
    public static final byte HTTP_CONN_STATUS_PROCESSING = 0x01;//请求正在处理中（已发起请求，未接到响应）
    public static final byte HTTP_CONN_STATUS_DONE = 0x02;//请求完成
    /**
     * send sets ERROR when any of its steps fails, and detectData sets it when reading throws.
     * Only detectData sets DONE, after the stream ends.
     */
    public static final byte HTTP_CONN_STATUS_ERROR = 0x03;//请求处理时出错
    
	//连接对象当前状态
	private byte status = HTTP_CONN_STATUS_NONE;
	//http连接对象id
	private int connectorId = 0;
	//请求属性列表
	private ArrayList<XISHttpAttribute> requestAttributes = null;
	//http连接对象
	private HttpURLConnection urlConn = null;
	//http 输入流
	private InputStream inputStream = null;
	//post数据, 上传的post数据，仅当有上传post数据的情况下不为null，其他情况为null
	private byte[] postData = null;
	//缓存响应数据的IO buffer
	private XISNIOBuffer ioBuffer = null;
	//代理主机地址
	private static String proxyHost = null;
	//代理主机端口
	private static String proxyPort = null;
	
	/**
	 * 构造函数
	 * 
	 * @param connId connectorId
	 */
	public XISHttpConnector(int connId)
	{
		// This id is the key XISHttpService matches in its lookups.
		connectorId = connId;
		requestAttributes = new ArrayList<XISHttpAttribute>();
	}
	
	/**
	 * 获得发送过的post数据
	 * 
	 * @return post数据
	 */
	public byte[] getPostData()
	{
		return postData;
	}
	
	/**
	 * 设置post数据
	 * 
	 * @param data post数据
	 */
	public void setPostData(byte[] data)
	{
		postData = data;
	}
	
	/**
	 * 查看当前connector的状态
	 * 
	 * @return 连接状态
	 */
	public byte getStatus()
	{
		return status;
	}
	
	/**
	 * 取得connectorId.
	 *
	 */
	public int getConnectorId()
	{
		return connectorId;
	}
	
	/**
	 * 查找指定属性名的属性.
	 *
	 * @param name 属性名
	 */
	public XISHttpAttribute findAttribute(String name)
	{
		XISHttpAttribute attribute = null;
		int count = requestAttributes.size();
		// Linear search that returns the first attribute whose is(name) matches, or null when none
		// does.
		for(int loop=0;loop<count;loop++)
		{
			attribute=requestAttributes.get(loop);
			if(attribute.is(name))
			{
				return attribute;
			}
		}
		return null;
	}
	
	/**
	 * 设置指定属性，已存在则覆盖，否则追加.
	 *
	 * @param name 属性名,value 属性内容
	 */
	public void setRequestAttribute(String name, String value)
	{
		// Overwriting a found attribute keeps each name in the list at most once, so send sets
		// each header once. Setting User-Agent twice leaves only the second value.
		XISHttpAttribute attribute = findAttribute(name);
		if(attribute != null)
		{
			attribute.setValue(value);
		}
		else
		{
			attribute = new XISHttpAttribute(name, value);
			requestAttributes.add(attribute);
		}
	}
	
	/**
	 * 建立http请求
	 *
	 * @param method http请求方法
	 * @param url url地址
	 * @return 成功 >0, 失败 <0
	 */
	public int send(byte method, String url)
	{	    
        // The start time is paired with the end time printed after a successful send.
        long starttime = System.currentTimeMillis();
        XISLog.write("[FUNC] http-- XISHttpConnector.send, start request url:" + url);
	    //处理代理服务器
	    XISNetInfo info = XISNetStatusService.getNetStatus();
	    // The http.proxyHost and http.proxyPort system properties are process-wide, so changing
	    // them affects every connection opened afterwards, not only this one. The static proxyHost
	    // and proxyPort mirror them, so they are rewritten only when the proxy changes.
	    if(info.proxyEnabled())
	    {
	        //未代理或者，代理的host或者端口与本次请求不同
	        if (!info.isEqual(proxyHost, proxyPort))
	        {
	            //代理参数改变了
	            //设置proxyHost,proxyPort
                proxyHost = info.getProxyHost();
                proxyPort = info.getProxyPort();
                
                //设置代理
                System.setProperty("http.proxyHost", proxyHost);  
                System.setProperty("http.proxyPort", proxyPort);      	            
	        }
	    }
	    else
	    {
            // With the proxy off, the properties are cleared when a proxy was set.
            if (!info.isEqual(proxyHost, proxyPort))
            {
                //去掉了代理
                proxyHost = null;
                proxyPort = null;
                
                //去掉代理
                System.clearProperty("http.proxyHost");  
                System.clearProperty("http.proxyPort");      
            }
	    }
	    
		//设置状态
		status = HTTP_CONN_STATUS_PROCESSING;
		
		//转化成URL
		URL targetUrl;
		// A malformed URL string fails before any connection object exists, so urlConn keeps its
		// earlier value.
		try
		{
			targetUrl = new URL(url);
		} catch (MalformedURLException e)
		{			
			e.printStackTrace();
			status = HTTP_CONN_STATUS_ERROR;
			XISLog.write("[ERROR] XISHttpConnector.send, url:" + url + " invalid url.");
			// Each failing step returns its own code: -1 bad URL, -2 open, -3 method, -4 connect,
			// -5 writing the body. Success returns 1.
			return -1;
		}
        XISLog.write("[FUNC] http-- target url:" + targetUrl);
		
		//建立连接
		try
		{
			// openConnection does not contact the server yet; the network exchange starts at
			// connect() below.
			urlConn = (HttpURLConnection)targetUrl.openConnection();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			status = HTTP_CONN_STATUS_ERROR;
			XISLog.write("[ERROR] XISHttpConnector.send, url:" + url + " create connection failed.");
			return -2;
		}
		
		// Caching is turned off so every send reaches the server, and redirects are followed by
		// the connection itself.
		urlConn.setUseCaches(false);
		urlConn.setInstanceFollowRedirects(true);
		int count = requestAttributes.size();
		XISHttpAttribute attribute;
        for(int i=0;i<count;i++)
        {            
        	attribute = requestAttributes.get(i);
        	String name = attribute.getName();
        	String value = attribute.getValue();
        	// Headers must be set before connect(), because HttpURLConnection refuses new request
        	// properties once it is connected.
        	urlConn.setRequestProperty(name, value);
        }		
		urlConn.setDoInput(true);
		// Only a POST writes a body: output mode would turn a GET into a POST and fail a HEAD.
		urlConn.setDoOutput(method == XISHttpService.METHOD_POST);
		try
		{
			if(method == XISHttpService.METHOD_HEAD)
			{
				urlConn.setRequestMethod("HEAD");
			}
			else if(method == XISHttpService.METHOD_GET)
			{
				urlConn.setRequestMethod("GET");
			}
			else if(method == XISHttpService.METHOD_POST)
			{
				urlConn.setRequestMethod("POST");
			}
			else
			{
				// An unknown method only logs a warning, and the connection keeps its default
				// method, GET.
				XISLog.write("[WARNING] XISHttpConnector.send : method:" + method + " unknown method.");
			}
		} 
		catch (ProtocolException e)
		{
			e.printStackTrace();
			status = HTTP_CONN_STATUS_ERROR;
			XISLog.write("[ERROR] XISHttpConnector.send : method:" + method + " set protocol failed.");
			return -3;
		}
		
	
		//连接
		try
		{
			// connect() comes after every property and the method are set, since none of them can
			// be changed afterwards.
			urlConn.connect();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			status = HTTP_CONN_STATUS_ERROR;
			XISLog.write("[ERROR]XISHttpConnector.send : connect failed.");
			return -4;
		}
		
		// POST writes its body only after connect(). A POST with null postData sends no body at
		// all.
		if(method == XISHttpService.METHOD_POST && postData != null)
		{
			try
			{
				//发送post数据
				OutputStream out = urlConn.getOutputStream();
				out.write(postData, 0, postData.length);
				out.flush();
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				status = HTTP_CONN_STATUS_ERROR;
				XISLog.write("[ERROR] XISHttpConnector.send : postData:" + postData + " send post data failed.");
				return -5;
			}
		}
		XISLog.write("[FUNC] XISHttpConnector.send success. method:" + method + " url:" + url);
        System.out.println("http-- url:" + url);
        long endtime = System.currentTimeMillis();
        System.out.println("http-- process time : " + (endtime - starttime));
		return 1;
	}
	
	/**
	 * 读取响应数据到缓存
	 * 
	 */
	public void detectData()
	{
		//本次读取的字节数
		int readCount = 0;
		//响应数据缓存大小100K
		ioBuffer = new XISNIOBuffer(100*1024);
		//每次读取缓冲大小
		int bufSize = 10*1024;
		// The response is read in 10 KB chunks, and each chunk is appended to ioBuffer.
		byte[] buf = new byte[bufSize];
		
		try
		{
			InputStream stream = getInputStream();
			readCount = stream.read(buf, ioBuffer.getByteExist(), bufSize);
			// The loop ends when read returns -1 at end of stream. Every positive count is
			// appended before the next read.
			while(readCount > 0)
			{
				if(readCount != 0)
				{
					ioBuffer.appendByte(buf, readCount);
				}
				readCount = inputStream.read(buf, 0, bufSize);
				Thread.sleep(1000);
			}
			// DONE is reached only after the stream has been drained.
			status = HTTP_CONN_STATUS_DONE;
		}
		catch(Exception ex)
		{
			// Any exception ends the read with status ERROR. This includes the
			// NullPointerException raised when getInputStream returned null, for example after a
			// failed send.
			status = HTTP_CONN_STATUS_ERROR;
			ex.printStackTrace();
		}
	}
	
	/**
	 * 获取输入流
	 * 
	 * @return 输入流
	 */
	private InputStream getInputStream()
	{
		// The stream is opened once and cached in inputStream, so isReadable, detectData and
		// release share it. If opening fails it stays null, and the next call tries again.
		InputStream stream = null;
		if(urlConn == null)
		{
			XISLog.write("[ERROR] XISHttpConnector.getInputStream: null urlConn.");
		}
		else
		{
			if(inputStream == null)
			{
				try
				{
					inputStream = urlConn.getInputStream();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					XISLog.write("[ERROR] XISHttpConnector.getInputStream: get input stream failed.");
				}
			}
			stream = inputStream;
		}
		return stream;
	}
	
	/** 
	 * 检查是否可读
	 *
	 */
	public boolean isReadable()
	{
		boolean readable = false;
		InputStream inputStream = getInputStream();
		if(inputStream == null)
		{
			return false;
		}
		
		try
		{
			// available() counts only bytes readable without blocking, so false can also mean the
			// data has not arrived yet.
			readable = inputStream.available() > 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			XISLog.write("[ERROR] XISHttpConnector.isReadable: avaliable failed.");
			readable = false;
		}
		return readable;
	}
	
	/**
	 * 取得响应body
	 *
	 * @param outbuf 输出缓存
	 * @param outbufLen 输出缓存字节数
	 * @return 成功 >0, 读完 =0, 失败 <0
	 */
	public int getBodyData(byte[] outbuf, int outbufLen)
	{
		// Requires detectData to have created ioBuffer. XISHttpService calls this only once status
		// is DONE.
		return ioBuffer.readByte(outbuf, outbufLen);
	}
	
	/**
	 * 释放
	 *
	 */
	public void release()
	{
		// The cached stream is closed before disconnect. Both steps are skipped when send never
		// reached them, because the fields are still null.
		if(inputStream != null)
		{
			try { inputStream.close(); } 
			catch (IOException e)
			{ 
				e.printStackTrace();
				XISLog.write("ERROR:XISHttpConnector, release, close inputStream failed."); 
			}
		}
		if(urlConn != null)
		{
			urlConn.disconnect();
		}
	}
	
	/**
	 * 取得http响应header中的属性项，注意有可能有些属性项会有多个，目前的实现只机械的返回查找到的第一条.
	 *
	 * @param headerName 属性名
	 * @return 属性内容，没有则为null
	 */
	public String getResponseHeader(String headerName)
	{
		if(urlConn == null)
		{
			XISLog.write("ERROR:XISHttpConnector, getResponseHeader, null urlConn.");
			return null;
		}
		// getHeaderFields waits for the response headers if they have not arrived yet.
		Map<String, List<String>> responseHeader = urlConn.getHeaderFields();
		if(responseHeader == null)
		{
			XISLog.write("ERROR:XISHttpConnector, getResponseHeader, null responseHeader.");
			return null;
		}
		
		Iterator<Map.Entry<String, List<String>>> itForResponseHeader = responseHeader.entrySet().iterator();
		String key;
		while(itForResponseHeader.hasNext())
		{
			Map.Entry<String, List<String>> entry = itForResponseHeader.next();
			key = entry.getKey();
			//状态行的key为null
			if (key != null && key.equalsIgnoreCase(headerName)) 
			{
				List<String> arr = entry.getValue();
				// A header present with an empty value list gives an empty string, while an absent
				// header gives null.
				if (arr.size() > 0)
					return arr.get(0); // 只取第一个
				else
					return "";
			}
		}
		return null;
	}
	
	/**
	 * debug http响应header中的所有属性项
	 * 
	 */
	public void debugResponseHeader()
	{
		if(urlConn == null)
		{
			XISLog.write("ERROR:XISHttpConnector, debugResponseHeader, null urlConn.");
			return;
		}
		Map<String, List<String>> responseHeader = urlConn.getHeaderFields();
		if(responseHeader == null)
		{
			XISLog.write("ERROR:XISHttpConnector, debugResponseHeader, null responseHeader.");
			return;
		}
		
		Iterator<Map.Entry<String, List<String>>> itForResponseHeader = responseHeader.entrySet().iterator();
		String key,value;
		while(itForResponseHeader.hasNext())
		{
			Map.Entry<String, List<String>> entry = itForResponseHeader.next();
			// The status line appears here with a null key.
			key = entry.getKey();
			List<String> arr = entry.getValue();
			
			XISLog.write("FUNC:debugResponseHeader, key:" + key);
			int count = arr.size();
			for(int loop=0;loop<count;loop++)
			{
			    value = arr.get(loop);
                XISLog.write("FUNC:debugResponseHeader, \t[" + loop + "]->" + value);
			}			
		}
	}

    /**
     * 获取http响应码
     * 
     * @return 成功 >0, 失败 -1
     */
    public int getResponseCode()
    {
        int responseCode = -1;
        if(urlConn == null)
        {
            XISLog.write("[ERROR] XISHttpConnector.getResponseCode : null urlConn.");
        }
        else
        {
            try
            {
                // getResponseCode waits for the response if it is still pending. It also returns
                // -1 when the reply carries no valid HTTP status line.
                responseCode = urlConn.getResponseCode();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                XISLog.write("[ERROR] XISHttpConnector.getResponseCode : io exception.");
            }    
        }
        return responseCode;
    }
}
