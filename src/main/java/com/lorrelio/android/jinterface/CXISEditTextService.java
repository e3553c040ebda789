/*
 * Manages a single on-screen text input through a static status flag shared by all instances.
 * renderTextBoxActive opens the box only while it is closed and reports the rectangle it actually
 * used. renderTextBoxCancel closes it only while it is open and returns the entered text.
 * renderTextBoxGetLength reads the current text length, capped by the maxlen stored at the last
 * activation.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.ui.XISUIEditTextService;

public class CXISEditTextService {
	private static final int MULTI_LINE_HEIGHT = 240;
	private static final int SINGLE_LINE_HEIGHT = 160;
	
	public static final byte STATUS_ACTIVE = 1;
	public static final byte STATUS_CLOSED = 0;
	
	/**
	 * Static, so only one text box can be open at a time across every instance of this class.
	 */
	private static byte EDITTEXT_STATUS = STATUS_CLOSED;
	private static int curMaxLength = 0;
	
	public static boolean isEditTextActive(){
		return (EDITTEXT_STATUS != STATUS_CLOSED);
	}
	
	public CXISEditTextService(){
	}
	
	public CXISParams renderTextBoxActive(int x, int y, int w, int h
			, int maxlen, boolean isMultiline, boolean isPassword, String str, int ime){
		CXISParams retObj = null;
		
		// A second activation while a box is already open is refused with a null result and leaves
		// the open box as it is.
		if(EDITTEXT_STATUS != STATUS_CLOSED){
			XISLog.write("[WARNING] CXISEditTextService.renderTextBoxActive, unexpected status:"+EDITTEXT_STATUS);
			return retObj;
		}
		
		EDITTEXT_STATUS = STATUS_ACTIVE;
		// The text is left out of the log when the box is a password field.
		XISLog.write("[FUNC] CIXEditTextService.renderTextBoxActive : maxlen:"+maxlen+" isMutiline:"+isMultiline
				+" isPassword:"+isPassword+" str:"+(isPassword ? "" : str)+" ime:"+ime);
		//Getting an object.
		XISUIEditTextService editTextService = XISObjManager.getUIEditTextService();
		
		//Calulate the size and position.
		// x, y, width, height.
		CXISMiscService miscService = new CXISMiscService();
		// The position is fixed at 0,0 and the width is the full screen width from slot 0 of
		// getScreenSize, whatever position and size the caller passed.
		int scrnW = miscService.getScreenSize().getInt(0);
		int newX = 0;
		int newY = 0;
		int newW = scrnW;
		int newH = 0;
		// Only the line mode picks the height: 240 for multi-line, 160 for single-line.
		if(isMultiline){
			newH = MULTI_LINE_HEIGHT;
		}else{
			newH = SINGLE_LINE_HEIGHT;
		}
		
		//Active using the UI service.
		editTextService.active(newX, newY, newW, newH, maxlen, isMultiline, str, isPassword, ime);
		
		//Return values.
		curMaxLength = maxlen;
		retObj = new CXISParams();
		// Slot 0 holds 0 and slots 1 to 4 the rectangle used; a single-line box on a 1080-wide
		// screen gives 0, 0, 0, 1080, 160.
		retObj.setInt(0, 0);
		retObj.setInt(1, newX);
		retObj.setInt(2, newY);
		retObj.setInt(3, newW);
		retObj.setInt(4, newH);
		
		return retObj;		
		
	}
	
	public int renderTextBoxGetLength(){
		//Getting an object.
		XISUIEditTextService editTextService = XISObjManager.getUIEditTextService();
		String strRet = editTextService.getText();
		
		int strLen = strRet.length();
		// A maxlen of 0 or less means no cap; with maxlen 10 and 14 typed characters this returns
		// 10.
		if(curMaxLength > 0 && curMaxLength < strLen){
			strLen = curMaxLength;
		}
		
		return strLen;
	}
	
	public String renderTextBoxCancel(){
		String strRet = null;
		
		// Closing is refused with null unless a box is open, so a cancel without a matching
		// activation changes nothing.
		if(EDITTEXT_STATUS != STATUS_ACTIVE){
			XISLog.write("[WARNING] CXISEditTextService.renderTextBoxCancel, unexpected status:"+EDITTEXT_STATUS);
			return strRet;
		}
		
		EDITTEXT_STATUS = STATUS_CLOSED;
		
		//Getting an object.
		XISUIEditTextService editTextService = XISObjManager.getUIEditTextService();
		// The text is fetched before the box is deactivated and becomes the return value.
		strRet = editTextService.getText();
		
		//Deactive
		editTextService.deactive();
		
		return strRet;
		
	}

}
