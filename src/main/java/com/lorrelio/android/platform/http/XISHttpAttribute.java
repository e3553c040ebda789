package com.lorrelio.android.platform.http;

/**
 * One request header of an XISHttpConnector: a name and its value.
 */
public class XISHttpAttribute {

	private String name;
	private String value;
	
	public XISHttpAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * HTTP header names match without regard to case.
	 */
	public boolean is(String name) {
		return this.name.equalsIgnoreCase(name);
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
