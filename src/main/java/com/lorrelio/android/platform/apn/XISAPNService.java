/*
 * Reads and writes APN rows through the Android ContentResolver on the telephony carriers
 * provider. getAPNRecord turns the cursor's current row into an XISAPNRecord. getAPNInuse and
 * findAPN both rely on it to read the preferred APN or to search all carriers. setAPNInuse changes
 * the preferred APN by row ID. createAPN inserts a record and then queries the new row to learn
 * its _id. Each query method closes its cursor on every return path.
 */
package com.lorrelio.android.platform.apn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

public class XISAPNService {

	private static final String APN_URI = "content://telephony/carriers"; 
	private static final String APN_INUSE_URI = "content://telephony/carriers/preferapn"; 
  
	private Context  context = null;
	private Uri apnUri = null;
	private Uri apnInUseUri = null;  
	
	public XISAPNService(Context context) {
	
		this.context = context;
		apnUri = Uri.parse(APN_URI);
		apnInUseUri = Uri.parse(APN_INUSE_URI);    
    }
	
	/**
	 * Reads only the row the cursor is already positioned on, so the caller must have moved it
	 * first. The caller still owns the cursor and closes it.
	 */
	private XISAPNRecord getAPNRecord(Cursor cr) {
		
		if (cr == null) {
		
			return null;  
		}
		XISAPNRecord apn = new XISAPNRecord();
		apn.setId(cr.getInt(cr.getColumnIndex("_id")));
		apn.setName(cr.getString(cr.getColumnIndex("name")));
		apn.setNumeric(cr.getString(cr.getColumnIndex("numeric")));
		apn.setMcc(cr.getString(cr.getColumnIndex("mcc")));
		apn.setMnc(cr.getString(cr.getColumnIndex("mnc")));
		apn.setApn(cr.getString(cr.getColumnIndex("apn")));
		apn.setUser(cr.getString(cr.getColumnIndex("user")));
		apn.setServer(cr.getString(cr.getColumnIndex("server")));
		apn.setPassword(cr.getString(cr.getColumnIndex("password")));
		apn.setProxy(cr.getString(cr.getColumnIndex("proxy")));
		apn.setPort(cr.getString(cr.getColumnIndex("port")));
		apn.setMmsproxy(cr.getString(cr.getColumnIndex("mmsproxy")));
		apn.setMmsport(cr.getString(cr.getColumnIndex("mmsport")));
		apn.setMmsc(cr.getString(cr.getColumnIndex("mmsc"))); 
		apn.setAuthtype(cr.getInt(cr.getColumnIndex("authtype")));
		apn.setType(cr.getString(cr.getColumnIndex("type")));
		apn.setCurrent(cr.getShort(cr.getColumnIndex("current"))); 
		
		return apn; 
	}
	
	public XISAPNRecord getAPNInuse() {
	  
		ContentResolver resolver = this.context.getContentResolver();
		// A null projection returns every column, which is needed because getAPNRecord reads 17
		// named columns.
		Cursor cr = resolver.query(apnInUseUri, null, null, null, null);
		if (cr == null) {
	   
			return null;
		}
	  
		// An empty result closes the cursor and yields null, the same as a failed query.
		if(!cr.moveToFirst()) {
	   
			cr.close();
			return null;
		}
		
		XISAPNRecord apn = getAPNRecord(cr);
		cr.close();
		return apn;
	}   
  
	public void setAPNInuse(int id) {
	  
	    ContentResolver resolver = this.context.getContentResolver();
	    
	    ContentValues values = new ContentValues();
	    // Selects the preferred APN by writing that row's _id under apn_id. Any SQLException is
	    // caught and dropped, and nothing is returned, so the caller learns nothing about the
	    // outcome.
	    values.put("apn_id", id);
	    
	    try
	    {          
		    resolver.update(apnInUseUri, values, null, null);
	    }
	    catch (SQLException e) {
	    }
	}
	
	public XISAPNRecord findAPN(String apnName) {

	    ContentResolver resolver = this.context.getContentResolver();
	  
	    Cursor cr = resolver.query(apnUri, null, null, null, null);  
	    // Walks the carriers in cursor order and returns the first row whose apn column equals
	    // apnName exactly. A null apnName matches no row.
	    while (cr!=null && cr.moveToNext()) {
	   
	    	String apn = cr.getString(cr.getColumnIndex("apn"));
	    	if (apn.equals(apnName)) {
	        
	    		XISAPNRecord record = getAPNRecord(cr);
	    		cr.close();
	    		return record;
	    	}  
	    }
	  
	    // Reached when no row matched or the query returned null, and the result is then null.
	    if (cr != null) {
	    	cr.close();
	    }
	    return null;
	}
	
	
	public int createAPN(XISAPNRecord apn) {

	    // Stays -1 unless both the insert and the follow-up query succeed.
	    int id = -1;
	    
	    ContentResolver resolver = this.context.getContentResolver();
	    
	    ContentValues values = new ContentValues();
	    values.put("name", apn.getName());
	    values.put("numeric", apn.getNumeric());
	    values.put("mcc", apn.getMcc());
	    values.put("mnc", apn.getMnc());
	    values.put("apn", apn.getApn());
	    values.put("user", apn.getUser()); 
	    values.put("server", apn.getServer());
	    values.put("password", apn.getPassword());
	    values.put("proxy", apn.getProxy());
	    values.put("port", apn.getPort());
	    values.put("mmsproxy", apn.getMmsproxy());
	    values.put("mmsport", apn.getMmsport()); 
	    values.put("mmsc", apn.getMmsc());
	    values.put("authtype", apn.getAuthtype());    
	    values.put("type", apn.getType());
	    values.put("current", apn.getCurrent());
	    
	    Cursor c = null;
	    try {
	    	
	    	Uri newRow = resolver.insert(apnUri, values);
	    	if (newRow != null) {
	    		
	    		// The insert returns the new row's URI, and querying it is how the
	    		// provider-assigned _id is read back.
	    		c = resolver.query(newRow, null, null, null, null);
	    		int idIndex = c.getColumnIndex("_id");
	    		c.moveToFirst();
	    		id = c.getInt(idIndex);
	    		Log.d("XISApnTag", "New ID: " + id + ": Inserting new APN succeeded!"); 
	    	}
	    }
	    catch(Exception e)
	    {
	    }

	    // Closed after the try block so the cursor is also released when an exception skipped the
	    // rest of the read.
	    if (c != null) {
	     
	    	c.close();
	    }
	
	    return id;
	}
}
