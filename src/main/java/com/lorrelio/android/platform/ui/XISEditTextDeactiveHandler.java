/*
 * Detaches the shared edit box from the main frame when XISUIEditTextService.deactive posts the
 * deactivate message. That method hides the soft keyboard itself.
 */
package com.lorrelio.android.platform.ui;

import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.handlerimpl.XISBaseHandler;
import com.lorrelio.android.wd22.XISMainActivity;

/**
 * 去激活文本输入编辑框
 */
public class XISEditTextDeactiveHandler extends XISBaseHandler
{    
    /**
     * constructor
     */
    public XISEditTextDeactiveHandler(Looper mainLooper)
    {
        super(mainLooper);
    }
    
    protected void handle(Object objParams) 
    {
        XISMainActivity mainAct = (XISMainActivity)XISObjManager.getAndroidContext();
        EditText editText = XISUIEditTextService.getEditText();
        FrameLayout mainView = mainAct.getMainView();
        
        // If the box is not in the frame, this call changes nothing.
        mainView.removeView(editText);
    }
}
