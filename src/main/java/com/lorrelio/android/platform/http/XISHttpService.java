/*
 * Keeps a registry of HTTP connectors keyed by generated ids and exposes id-based calls over them.
 * A caller creates a connector, sets headers, and starts a GET or POST that runs through
 * XISHttpSendAsynInvoke. It then polls isResponsed or getResponseBody until the request ends,
 * reads the code, headers and body, and finally releases the id. Every add, remove and lookup
 * locks connectorList. Failures come back as negative values or null rather than exceptions.
 */
package com.lorrelio.android.platform.http;

import com.lorrelio.android.core.XISIDGenerator;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.log.XISLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 用于处理网络连接（不管是wifi or cmwap or 3g）.
 *
 */
public class XISHttpService
{
	//请求方法
	public static final byte METHOD_HEAD = 0x01;//head
	public static final byte METHOD_GET = 0x02;//get
	/**
	 * HEAD is handled by XISHttpConnector.send, but requestGet and requestPost are the only
	 * request calls here, so only GET and POST are issued.
	 */
	public static final byte METHOD_POST = 0x03;//post
	
	//负责管理 http connector list
	private ArrayList<XISHttpConnector> connectorList = null;
		
	/**
	 * 构造函数.
	 *
	 */
	public XISHttpService()
	{
		connectorList = new ArrayList<XISHttpConnector>();
	}
	
	/**
	 * 建立http连接
	 * 
	 * @return 连接ID
	 */
	public int createHttpConnector()
	{
		// Ids come from the shared XISIDGenerator, and the connector is added under the lock so a
		// concurrent lookup never sees the list mid-update.
		XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
		int newConnectorId = idGenerator.generateId();
		XISHttpConnector newConnector = new XISHttpConnector(newConnectorId);
		
		// Adds, removes and lookups all lock connectorList.
		synchronized (connectorList)
		{
			connectorList.add(newConnector);
		}
		XISLog.write("[FUNC] XISHttpService.createHttpConnector : connectorId:" + newConnectorId + " success.");
		return newConnectorId;
	}
	
	/**
	 * 查找链接对象
	 * 
	 * @param connectorId 链接ID
	 * @return 搜索到的链接对象
	 */
	private XISHttpConnector findXISHttpConnector(int connectorId)
	{
		// Linear search by id under the lock. Unknown or already released ids give null.
		XISHttpConnector connector = null;
		synchronized (connectorList)
		{
			int count = connectorList.size();
			for(int loop=0;loop<count;loop++)
			{
				connector = connectorList.get(loop);
				if(connectorId == connector.getConnectorId())
				{
					return connector;
				}
			}
		}
		return null;
	}
	
	/**
	 * 设置请求属性
	 * 
	 * @param connectorId connectorId
	 * @param name 属性名
	 * @param value 属性值
	 * @return 成功 >0, 失败 <0
	 */
	public int setRequestAttribute(int connectorId, String name, String value)
	{
		int retFlg = -1;
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("ERROR:XISHttpService, setRequestAttribute, connectorId:" + connectorId + " can't find connector.");
			return retFlg;
		}
		// Headers only take effect on the next send, since send copies them into the connection.
		connector.setRequestAttribute(name, value);
		retFlg = 1;
		return retFlg;
	}
	
	/**
	 * get请求
	 * 
	 * @param connectorId 待响应的connector id
	 * @param urlAddr url地址
	 * @return 失败：-1
	 */
	public int requestGet(int connectorId, String urlAddr)
	{
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("[ERROR] XISHttpService.requestGet : connectorId:" + connectorId + " invalid connectorId.");
			return -1;
		}
		else
		{
			XISHttpSendAsynInvoke asynInvoke = new XISHttpSendAsynInvoke();
			asynInvoke.reqGet(connector, urlAddr);
			// This returns 1 without looking at the request's outcome. Callers learn the result
			// from isResponsed, getResponseCode and getResponseBody.
			asynInvoke.asynInvoke(0);
		}
		return 1;
	}
	
	/**
	 * post请求
	 * 
	 * @param connectorId 待响应的connector id
	 * @param urlAddr url地址
	 * @param data post数据
	 * @return 失败：-1
	 */
	public int requestPost(int connectorId, String urlAddr, byte[] data)
	{
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("[ERROR] XISHttpService.requestGet : connectorId:" + connectorId + " invalid connectorId.");
			return -1;
		}
		else
		{
			XISHttpSendAsynInvoke asynInvoker = new XISHttpSendAsynInvoke();
			asynInvoker.reqPost(connector, urlAddr, data);
			// The post data reaches the connector inside invoke, just before send.
			asynInvoker.asynInvoke(0);
		}
		return 1;
	}


	/**
	 * 检查是否收到响应
	 * 
	 * @param connectorId 待检查的connector id
	 * @return 是 1, 否 0, 失败 -1
	 */
	public int isResponsed(int connectorId)
	{
		int retFlg = -1;
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("ERROR:XISHttpService, isResponsed, connectorId:" + connectorId + " invalid connectorId.");
			return retFlg;			
		}
		// NONE and PROCESSING mean still waiting and give 0. ERROR and DONE both give 1, so 1 only
		// says the request ended; getResponseBody shows which way.
		if(connector.getStatus() == XISHttpConnector.HTTP_CONN_STATUS_NONE || 
				connector.getStatus() == XISHttpConnector.HTTP_CONN_STATUS_PROCESSING)
		{
			retFlg = 0;
		}
		else if(connector.getStatus() == XISHttpConnector.HTTP_CONN_STATUS_ERROR)
		{
			retFlg = 1;
		}
		else
		{
			retFlg = 1;
		}

		return retFlg;
	}
	
	/**
	 * 返回响应body byte数据到用户界面
	 * 
	 * @param connectorId 待读取的connector id
	 * @param buffer 输出缓存
	 * @return 失败 <0, 成功 >0
	 */
	public int getResponseBody(int connectorId, byte[] buffer, int bufferLen)
	{
		int retFlg = -1;		
		XISLog.write("[DEBUG]XISHttpService.getResponseBody, connectorId:" + connectorId);
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{	
			XISLog.write("[ERROR] XISHttpService.getResponseBody : connectorId:" + connectorId + " invalid connectorId.");
			return -1;		
		}
		// ERROR gives -2, NONE or PROCESSING gives 0 so the caller can try again, and DONE copies
		// up to bufferLen bytes from the buffered body.
		if(connector.getStatus() == XISHttpConnector.HTTP_CONN_STATUS_ERROR)
		{
			XISLog.write("[ERROR] XISHttpService.getResponseBody : connectorId:" + connectorId + " connector status is error.");
			return -2;	
		}
		else if(connector.getStatus() == XISHttpConnector.HTTP_CONN_STATUS_NONE || 
				connector.getStatus() == XISHttpConnector.HTTP_CONN_STATUS_PROCESSING)
		{
			XISLog.write("[DEBUG] return 0");
			return 0;
		}
		else if(connector.getStatus() == XISHttpConnector.HTTP_CONN_STATUS_DONE)
		{
			//从缓存中读取响应数据
			retFlg = connector.getBodyData(buffer, bufferLen);
			// Negative counts from getBodyData fold into -2, the same value as an error status.
			// Zero and positive counts pass through unchanged.
			if(retFlg < 0)
			{
				XISLog.write("[ERROR] XISHttpService.getResponseBody : retFlg:" + retFlg + " getBodyData failed.");
				retFlg = -2;
			}
			else
			{
				XISLog.write("Get data byte:" + retFlg);
			}
		}	
		return retFlg;
	}
	
	/**
	 * 释放http connector.
	 * 
	 * @param connectorId 待释放的connector id
	 */
	public void release(int connectorId)
	{
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("[ERROR] XISHttpService.release : connectorId:" + connectorId + ", cant find connector.");
			return;
		}
		// release closes the stream and connection first. After the removal below, the id no
		// longer resolves, and later calls with it get their not-found result.
		connector.release();
		
		synchronized (connectorList)
		{
			connectorList.remove(connector);
		}
		XISLog.write("[FUNC] XISHttpService.release : connectorId:" + connectorId + " success.");
	}
	
	/**
	 * 获取响应码
	 * 
	 * @return httpHeader中的响应码
	 */
	public int getResponseCode(int connectorId)
	{
		int ret = -1;
		
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("[ERROR] XISHttpService.getResponseCode : connectorId:" + connectorId + ", cant find connector.");
		}
		else
		{
			ret = connector.getResponseCode();
			if(ret < 0)
			{
				XISLog.write("[ERROR] XISHttpService.getResponseCode : connectorId:" + connectorId + ", get responseCode failed.");
				// A connector-level -1 becomes -2 here, which keeps -1 for an unknown id. For
				// example, an invalid status line yields -2, while a bad id yields -1.
				ret = -2;
			}
			else
			{
				XISLog.write("[FUNC] XISHttpService.getResponseCode : connectorId:" + connectorId + ",responseCode:" + ret + " success.");
			}
		}
		return ret;
	}
	
	/**
	 * debug http响应header中的所有属性项
	 * 
	 * @param connectorId 待响应的connector 
	 */
	public void debugResponseHeader(int connectorId)
	{
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("ERROR:XISHttpService, debugResponseHeader, connectorId:" + connectorId + ", cant find connector.");
			return;
		}
		connector.debugResponseHeader();
	}
	
	/**
	 * 取得http响应header中的属性项，注意有可能有些属性项会有多个，目前的实现只机械的返回查找到的第一条.
	 *
	 * @param connectorId connectorId
	 * @param headerName 属性名
	 * @return 属性内容，没有则为null
	 */
	public String getResponseHeader(int connectorId, String headerName)
	{
		XISHttpConnector connector = findXISHttpConnector(connectorId);
		if(connector == null)
		{
			XISLog.write("ERROR:XISHttpService, getResponseHeader, connectorId:" + connectorId + ", cant find connector.");			
			return null;
		}
		return connector.getResponseHeader(headerName);
	}
	
	/**
	 * debug
	 */
    public static void test()
    {
    	// Runs the API end to end, first a GET and then a POST, reusing one 1024-byte buffer for
    	// both bodies.
    	byte[] resources = new byte[1024];
        int connectId = 0;
        int ret = 0;
        String items = null;
    	XISHttpService httpService = new XISHttpService();
    	//try get
    	{
        	connectId = httpService.createHttpConnector();
        	
        	items = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; .NET4.0C; .NET4.0E)";
        	httpService.setRequestAttribute(connectId, "User-Agent", items);      	
        	httpService.requestGet(connectId, "http://www.baidu.com/");
        	//TEST isResponsed
        	ret = httpService.isResponsed(connectId);
        	XISLog.write("FUNC:XISHttpService, test, isResponsed:" + ret);
        	//TEST responseCode
        	ret = httpService.getResponseCode(connectId);
        	XISLog.write("FUNC:XISHttpService, test, responseCode:" + ret);
        	//TEST header
        	items = httpService.getResponseHeader(connectId, "Content-type");
        	XISLog.write("FUNC:XISHttpService, test, content-type:" + items);
        	//TEST body
        	ret = httpService.getResponseBody(connectId, resources, 1024);
        	// A negative body result releases the connector and returns before the POST part. A
        	// result of 0, meaning not finished, still goes on to decode the buffer.
        	if(ret < 0)
        	{
        		XISLog.write("ERROR:XISHttpService, test, retFlg:" + ret + " getResponseBody failed.");
        		httpService.release(connectId);
        		return;
        	}
    	    try
    	    {
	    	    items = null;
	    	    // All 1024 bytes are decoded, so bytes past ret keep whatever the buffer held
	    	    // before (zeros on the first use).
	    	    items = new String(resources, "UTF-8");
    	    }
        	catch (UnsupportedEncodingException e) 
        	{ 
        		e.printStackTrace(); 
        	}
        	XISLog.write("FUNC:XISHttpService, test, readData:" + items);
        	XISLog.write("FUNC:XISHttpService, test, readByte:" + ret);   
    		//TEST release
        	httpService.release(connectId);
    	}
    	
    	//try post
    	{
    		//test post
    		{
            	connectId = httpService.createHttpConnector();
            	
            	items = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; .NET4.0C; .NET4.0E)";
            	httpService.setRequestAttribute(connectId, "User-Agent", items);      	
            	items = "param1=abcd&param2=efgh";
            	// getBytes uses the platform default charset; this sample is plain ASCII, so its
            	// bytes match UTF-8.
            	byte[] postData = items.getBytes();
            	httpService.requestPost(connectId, "http://203.0.113.10/thinksns/index.php?s=/Index/doTestPost", postData);
            	//TEST isResponsed
            	ret = httpService.isResponsed(connectId);
            	XISLog.write("FUNC:XISHttpService, test, isResponsed:" + ret);
            	//TEST responseCode
            	ret = httpService.getResponseCode(connectId);
            	XISLog.write("FUNC:XISHttpService, test, responseCode:" + ret);
            	//TEST header
            	items = httpService.getResponseHeader(connectId, "Content-type");
            	XISLog.write("FUNC:XISHttpService, test, content-type:" + items);
            	//TEST body
            	ret = httpService.getResponseBody(connectId, resources, 1024);
            	// Unlike the GET part, both branches here end by releasing the connector.
            	if(ret < 0)
            	{
            		XISLog.write("ERROR:XISHttpService, test post, retFlg:" + ret + " getResponseBody failed.");
            		httpService.release(connectId);
            	}
            	else
            	{
            		items = null;
    	    	    try
    	    	    {
    		    	    items = new String(resources, "UTF-8");
    	    	    }
    	        	catch (UnsupportedEncodingException e) 
    	        	{ 
    	        		e.printStackTrace(); 
    	        	}
    	        	XISLog.write("FUNC:XISHttpService, test post, readData:" + items);
    	        	XISLog.write("FUNC:XISHttpService, test post, readByte:" + ret);    
            		//TEST release
                	httpService.release(connectId);    			
            	}
    		}//end test
    	}//end try post
    }//end test function
}
