/*
 * Ends the program when the close message arrives: the activity from XISObjManager is finished,
 * then the process exits with status 0.
 */
package com.lorrelio.android.platform.ui;

import android.app.Activity;
import android.os.Looper;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.handlerimpl.XISBaseHandler;

/**
 * 程序退出
 */
public class XISCloseHandler extends XISBaseHandler
{    
    /**
     * constructor
     */
    public XISCloseHandler(Looper mainLooper)
    {
        super(mainLooper);
    }
    
    protected void handle(Object objParams) 
    {
        Activity mainAct = XISObjManager.getAndroidContext();
        mainAct.finish();
        
        // finish() only schedules the teardown, so exiting here stops the process without waiting
        // for it.
        System.exit(0);
    }
}
