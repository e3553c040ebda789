/*
 * Holds the columns of one access-point record as plain mutable fields, each read and written
 * through a matching getter and setter with no checking or conversion. Port numbers and the
 * carrier codes stay strings exactly as set, while the authentication type is an int and the
 * current flag a short. The identifier has a setter but no getter, so code that reads a record
 * back sees every column except it.
 */
package com.lorrelio.android.platform.apn;

/**
 * One row of the telephony carriers table, as XISAPNService reads and writes it.
 */
public class XISAPNRecord {

	/**
	 * Defaults to 0 until setId is called.
	 */
	private int id;
	private String name;
	/**
	 * Kept as its own string beside mcc and mnc; nothing here derives one from the others, so a
	 * caller that sets them must keep all three consistent.
	 */
	private String numeric;
	private String mcc;
	private String mnc;
	private String apn;
	private String user;
	private String server;
	private String password;
	private String proxy;
	private String port;
	private String mmsproxy;
	private String mmsport;
	private String mmsc;
	/**
	 * Being an int, it reads 0 when never set, whereas every String column reads null.
	 */
	private int authtype;
	private String type;
	private short current;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumeric() {
		return numeric;
	}

	public void setNumeric(String numeric) {
		this.numeric = numeric;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getMmsproxy() {
		return mmsproxy;
	}

	public void setMmsproxy(String mmsproxy) {
		this.mmsproxy = mmsproxy;
	}

	public String getMmsport() {
		return mmsport;
	}

	public void setMmsport(String mmsport) {
		this.mmsport = mmsport;
	}

	public String getMmsc() {
		return mmsc;
	}

	public void setMmsc(String mmsc) {
		this.mmsc = mmsc;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public short getCurrent() {
		return current;
	}

	public void setCurrent(short current) {
		this.current = current;
	}
}
