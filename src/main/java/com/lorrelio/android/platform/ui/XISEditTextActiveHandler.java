/*
 * Attaches the shared edit box from XISUIEditTextService to the main frame at a given rectangle
 * and opens the soft keyboard. XISUIEditTextService.active configures the box and posts this
 * message with ints 0 to 3 as x, y, width and height.
 */
package com.lorrelio.android.platform.ui;

import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.handlerimpl.XISBaseHandler;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.wd22.XISMainActivity;

/**
 * 激活文本输入编辑框
 */
public class XISEditTextActiveHandler extends XISBaseHandler
{    
    /**
     * constructor
     */
    public XISEditTextActiveHandler(Looper mainLooper)
    {
        super(mainLooper);
    }
    
    protected void handle(Object objParams) 
    {
        XISMainActivity mainAct = (XISMainActivity)XISObjManager.getAndroidContext();
        EditText editText = XISUIEditTextService.getEditText();
        InputMethodManager imm = XISUIEditTextService.getIMM();
        FrameLayout mainView = mainAct.getMainView();
        
        CXISParams params = (CXISParams)objParams;
        int x = params.getInt(0);
        int y = params.getInt(1);
        int w = params.getInt(2);
        int h = params.getInt(3);
        
        XISLog.write("[DEBUG] XISEditTextActiveHandler.handle: x:" + x + " y:" + y + " w:" + w + "h:" + h);
        // Width and height set the box size in pixels, and the margins place its top-left corner
        // at (x, y) within the frame.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(w, h);
        layout.leftMargin = x;
        layout.topMargin = y;
        // Index 1 stacks the box above the drawing surface at index 0. A box that is still
        // attached cannot be added again, so deactivation must come first.
        mainView.addView(editText, 1, layout);
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }
}
