/*
 * Holds the network type and an optional proxy host and port. The setters ignore empty strings but
 * accept null. proxyEnabled requires both parts, and isEqual compares them allowing for null.
 */
package com.lorrelio.android.platform.apn;

public class XISNetInfo {

	private byte netType;
	private String proxyHost;
	private String proxyPort;
	  
	public byte getNetType() {
		return netType;
	}
	
	public void setNetType(byte netType) {
		
		this.netType = netType;
	}
  
	public String getProxyHost() {
		return proxyHost;
	}
	
	public void setProxyHost(String proxy) {
		if (!"".equals(proxy)) {
			this.proxyHost = proxy;
		}
	}
	
	public String getProxyPort() {
		return proxyPort;
	}
	
	public void setProxyPort(String proxyPort) {
		if (!"".equals(proxyPort)) {
			this.proxyPort = proxyPort;
		}
	}
	
	public boolean proxyEnabled() {
	
		return( proxyHost != null && proxyPort !=null );
	}
	
	private boolean strEqual(String str1, String str2) {
	
		// Two nulls count as equal, and a null never equals a non-null string.
		return ( str1==null ? str2==null : str1.equals(str2) ); 
	}
	
	public boolean isEqual(String proxyHost, String proxyPort) {
	
		return (strEqual(this.proxyHost, proxyHost) && strEqual(this.proxyPort, proxyPort) );
	}
  
	@Override
	public String toString() {
	
	    StringBuffer sbBuffer = new StringBuffer();
	    sbBuffer.append(" netType:");
	    sbBuffer.append(netType);

	    sbBuffer.append(" proxyHost:");
	    sbBuffer.append(proxyHost);
	
	    sbBuffer.append(" proxyPort:");
	    sbBuffer.append(proxyPort);
	
	    return sbBuffer.toString();   
	}
}
