package com.lorrelio.android.platform.ui;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * 文本输入编辑框service
 */
public class XISUIEditTextService
{
    /** editText */
    private static EditText editText = null;
    
    /** 输入法manager */
    private static InputMethodManager imm = null;

    /**
     * 获取editText
     * @return editText
     */
    public static EditText getEditText()
    {
        return editText;
    }
    
    /**
     * 获取imm
     * @return imm
     */
    public static InputMethodManager getIMM()
    {
        return imm;
    }
    
    /**
     * Constructor: 
     */
    public XISUIEditTextService()
    {
        // The EditText and IMM are static and created only by the first instance. Later instances
        // reuse them, and getEditText and getIMM return null until one instance exists.
        Context ctx = XISObjManager.getAndroidContext();
        
        if (null == editText)
        {
            editText = new EditText(ctx);
            imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }
    
    /**
     * 设置输入法（目前不起任何作用，输入类型设置成默认） 
     * @param ime 输入法: 0 - UPPER; 1 - lower; 2 - none-Cap; 3 - digital; 4 - symbol; 5 - character;
     */
    private void setIME(int ime)
    {
        // Every listed value, including -1, sets plain text input. Any other value leaves the
        // current input type unchanged.
        if (-1 == ime)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else if (0 == ime)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else if (1 == ime)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else if (2 == ime)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else if (3 == ime)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else if (4 == ime)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else if (5 == ime)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }
    
    /**
     * 激活输入编辑框 
     * @param x X值
     * @param y Y值
     * @param w 宽
     * @param h 高
     * @param maxlen 最大长度
     * @param isMultiline 是否多行输入 
     * @param defaultStr 默认显示的字符串
     * @param isPassword 是否显示密文
     * @param ime 输入法: 0 - UPPER; 1 - lower; 2 - none-Cap; 3 - digital; 4 - symbol; 5 - character;
     */
    public void active(final int x, final int y, final int w, final int h, 
                            final int maxlen, final boolean isMultiline, String defaultStr, 
                            final boolean isPassword, final int ime)
    {
        // Text and input settings are applied before message 7 is posted, so the box is already
        // configured when the main-looper handler attaches it. The input type goes first, since
        // setting it makes the box single-line again.
        setIME(ime);
        editText.setSingleLine(!isMultiline);
        editText.setText(defaultStr);
        if (isPassword)
            editText.setTransformationMethod(new PasswordTransformationMethod());
        imm.showSoftInput(editText, 0);
        
        XISQueueManager mainQueue = XISObjManager.getMainQueueManager();
        CXISParams params = new CXISParams();
        // Indices 0 to 3 must match what XISEditTextActiveHandler reads: x, y, width, height.
        params.setInt(0, x);
        params.setInt(1, y);
        params.setInt(2, w);
        params.setInt(3, h);
        mainQueue.sendMessage(XISHandlerId.XIS_HANDLER_ID_EDITTEXT_ACTIVE, params, 0, true);
    }

    /**
     * 去激编辑输入编辑框
     */
    public void deactive()
    {
        XISQueueManager mainQueue = XISObjManager.getMainQueueManager();
        mainQueue.sendMessage(XISHandlerId.XIS_HANDLER_ID_EDITTEXT_DEACTIVE, null, 0, true);
        
        // The window token comes from the shared EditText itself.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 获取文本内容
     * @return 文本内容
     */
    public String getText()
    {
        // The shared view keeps its text after deactivation, until the next active call replaces
        // it with defaultStr.
        String str = editText.getText().toString();
        return str;
    }
}
