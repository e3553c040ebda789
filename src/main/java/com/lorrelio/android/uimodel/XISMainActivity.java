/*
 * Hosts the full-screen UI: a black frame holding a surface view at index 0, which engine bitmaps
 * are drawn onto, plus the edit box the handlers add at index 1. onCreate builds the views,
 * initialises XISObjManager and registers the edit-box and close handlers. It then copies the
 * bundled assets to app storage on a worker thread and starts the XIS main thread once that is
 * done. Key and touch events go as messages to the app queue when it exists. Key events are then
 * consumed or passed to the system, depending on whether the edit box is active.
 */
package com.lorrelio.android.uimodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISMainThread;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.jinterface.CXISEditTextService;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.ui.XISCloseHandler;
import com.lorrelio.android.platform.ui.XISEditTextActiveHandler;
import com.lorrelio.android.platform.ui.XISEditTextDeactiveHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 主UI model
 */
public class XISMainActivity extends Activity 
{
    /** 主frame */
    private FrameLayout mainView = null;
    
    /** 画数据view */
    private DrawAreaSurfaceView svDrawArea = null;
    
    /** install目录 */
    private static String INSTALL_FROM = "xis_install";
    
    /** progress dialog */
    private ProgressDialog prDlg = null;
    
    /**
     * 画数据view
     */
    private class DrawAreaSurfaceView extends SurfaceView implements SurfaceHolder.Callback 
    {    
        /** Surface holder */
        private SurfaceHolder holder = null;
        
        /** paint */
        private Paint paint = new Paint();
        
        /**
         * constructor
         * @param con context
         */
        public DrawAreaSurfaceView(Context con) 
        {
            super(con);
            holder = getHolder();
            // The surface callbacks below are empty, so nothing tracks whether the surface exists.
            // Every drawing path must cope with a null canvas.
            holder.addCallback(this);
        } 
        
        /**
         * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
        {
        }
    
        /**
         * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
         */
        public void surfaceCreated(SurfaceHolder holder)
        {
        }
        
        /**
         * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
         */
        public void surfaceDestroyed(SurfaceHolder holder) 
        {
        }
        
        /**
         * 获得画布
         * @return 画布
         */
        public Canvas lockCanvas()
        {
            // Returns null while the surface is not created. A non-null canvas must be handed back
            // to unlockCanvas once.
            return holder.lockCanvas();
        }
        
        /**
         * 解锁画布
         * @param c 画布
         */
        public void unlockCanvas(Canvas c)
        {
            // Posts what was drawn to the screen and releases the lock taken by lockCanvas.
            holder.unlockCanvasAndPost(c);
        }
        
        /**
         * 刷新屏幕
         * @param bmp bitmap
         */
        public void flush(Bitmap bmp)
        {
            Canvas c = holder.lockCanvas();
            // If the surface is not ready, the frame is dropped instead of being drawn.
            if (c != null) 
            {
                // The bitmap is drawn unscaled at the top-left corner, so a larger bitmap is
                // clipped.
                c.drawBitmap(bmp, 0, 0, paint);
                holder.unlockCanvasAndPost(c);
            }
        }
    }
    
    /**
     * 返回主views
     * @return main view
     */
    public FrameLayout getMainView() 
    {
        // This stays null until onCreate has run.
        return mainView;
    }
    
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must stay before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        
        //获取设备的宽，高
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // The display size is only logged here.
        int devWidth = dm.widthPixels;  
        int devHeight = dm.heightPixels;
        
        XISLog.write("-------------------------------------------------------------------------------------------");
        XISLog.write("[DEBUG] XISMainActivity.onCreate : device width:" + devWidth + " device height:" + devHeight);
        XISLog.write("-------------------------------------------------------------------------------------------");
        
        mainView = new FrameLayout(this);
        
        mainView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
       
        mainView.setBackgroundColor(Color.BLACK);
        
        //设置content view
        setContentView(mainView);        
        
        //创建draw区域surface view
        svDrawArea = new DrawAreaSurfaceView(this);
        // Index 0 keeps the drawing surface at the bottom of the frame, under the edit box added
        // at index 1.
        mainView.addView(svDrawArea, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        
        //初始化object manager
        XISObjManager.init(this);
        
        //注册handler: 7 - 激活编辑框, 8 - 去激活编辑框, 11 - 程序退出
        XISQueueManager mainQueue = XISObjManager.getMainQueueManager();
        // All three handlers are built with the main looper. They are installed before
        // installData, so they exist before the XIS main thread starts.
        Looper mainLooper = getMainLooper();
        XISEditTextActiveHandler editActHdl = new XISEditTextActiveHandler(mainLooper);
        XISEditTextDeactiveHandler editDeactHdl = new XISEditTextDeactiveHandler(mainLooper);
        XISCloseHandler closeHdl = new XISCloseHandler(mainLooper);
        mainQueue.installHandler(XISHandlerId.XIS_HANDLER_ID_EDITTEXT_ACTIVE, editActHdl);
        mainQueue.installHandler(XISHandlerId.XIS_HANDLER_ID_EDITTEXT_DEACTIVE, editDeactHdl);
        mainQueue.installHandler(XISHandlerId.XIS_HANDLER_ID_CLOSE, closeHdl);
        
        //install xispack app
        installData();
    }
    
    /**
     * copy all assets 
     * @param oldPath oldPath
     * @param newPath newPath
     */
    private void copyAssetsToDir(String oldPath, String newPath)
    {
        String fileNames[] = null;
        try
        {
            // If listing fails, nothing under this path is copied.
            fileNames = getAssets().list(oldPath);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            return;
        }
        
        File dir = new File(newPath);
        if (!dir.exists())
        {
            // mkdir creates only the last level, so the parent of newPath must already exist.
            dir.mkdir();
        }
        
        // A plain file standing at newPath is replaced by a directory.
        if (dir.isFile())
        {
            dir.delete();
            dir.mkdir();
        }
        
        //目录
        for (int i = 0; i < fileNames.length; i++)
        {
            InputStream is = null;
            try
            {
                is = getAssets().open(oldPath + "/" + fileNames[i]);
            }
            catch (IOException e)
            {
                // Opening a directory entry fails, so a failed open is treated as a subfolder and
                // copied recursively. For example, entry img under xis_install goes to newPath +
                // "img/".
                copyAssetsToDir(oldPath + "/" + fileNames[i], newPath + fileNames[i] + "/");
                continue;
            }
            
            //文件
            File newFile = new File(newPath + fileNames[i]);
            try
            {
                // Files already present are kept, so each start copies only the missing ones.
                if (!newFile.exists())
                {
                    //目标文件不存在
                    XISLog.write("[DEBUG] Copy file:" + newPath + fileNames[i]);
                    OutputStream os = new FileOutputStream(newFile);
                    try
                    {
                        byte[] buf = new byte[1024];
                        int len = is.read(buf);
                        // The loop reads in 1 KB chunks until read returns -1. A zero-length read
                        // writes nothing and reads again.
                        while (len >= 0)
                        {
                            if (len != 0)
                                os.write(buf, 0, len);
                            
                            len = is.read(buf);
                        }
                    }
                    finally
                    {
                        // The stream is closed even when a write fails; the outer catch then
                        // removes the partial file.
                        os.close();
                    }
                }
                else
                {
                    XISLog.write("[DEBUG] File +" + fileNames[i] + " already exist, skip...");
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A part copy is removed, so that the next start copies the file again.
                newFile.delete();
            }
            finally
            {
                try
                {
                    // A failure to close the asset stream is ignored.
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    
    /**
     * install数据
     */
    private void installData()
    {
        //加载进度条
        prDlg = ProgressDialog.show(XISMainActivity.this, "加载资源中", "正在加载资源, 请稍后...");
        
        // Copying runs off the UI thread while the progress dialog is shown.
        final Thread t = new Thread() {
            public void run()
            {
                //应用名
                String appName = getPackageName();
                
                //拷贝所有资源
                copyAssetsToDir(INSTALL_FROM, "/data/data/" + appName + "/xispack/");
                
                prDlg.dismiss();
                
                //启动主线程
                XISMainThread xisThread = XISObjManager.getXISMainThread();
                // This starts only after every asset has been tried, including when some copies
                // failed, so the XIS thread sees the files already in place.
                xisThread.start();
            }
        };
        t.start();
    }
    
    /**
     * 配置变化回调
     */
    public void onConfigurationChanged(Configuration newConfig) 
    {
        // Nothing beyond the default handling is done on a configuration change.
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * 刷新bitmap
     * @param bmp bitmap
     */
    public void flushBitMap(Bitmap bmp)
    {
        // Draws at once on the calling thread. svDrawArea is null until onCreate has run.
        svDrawArea.flush(bmp);
    }
    
    /**
     * 按键事件回调
     * @param event KeyEvent
     */
    public boolean dispatchKeyEvent(KeyEvent event) 
    { 
        XISLog.write("[DEBUG]:XISMainActivity.dispatchKeyEvent, keyCode:" + event.getKeyCode() + " action:" + event.getAction());
        
        //按键按下, 以按键事件(3)发送, 状态0
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Keys that arrive while no app queue exists are not forwarded, but they still go
            // through the system decision below.
            XISQueueManager appQueue = XISObjManager.getXISAppQueueManager();
            if (null != appQueue)
            {
                CXISParams params = new CXISParams();
                params.setInt(0, event.getKeyCode());
                params.setByte(1, (byte)0);
                appQueue.sendMessage(XISHandlerId.XIS_HANDLER_ID_KEY, params, 0, false);
            }
        }
        //按键抬起, 状态1
        else if (event.getAction() == KeyEvent.ACTION_UP)
        {
            // Any other action, such as ACTION_MULTIPLE, is not forwarded.
            XISQueueManager appQueue = XISObjManager.getXISAppQueueManager();
            if (null != appQueue)
            {
                CXISParams params = new CXISParams();
                params.setInt(0, event.getKeyCode());
                params.setByte(1, (byte)1);
                appQueue.sendMessage(XISHandlerId.XIS_HANDLER_ID_KEY, params, 0, false);
            }
        }
        
        // Returning true without calling super consumes the key, so the activity's default
        // handling never sees it. For example, BACK then does not finish the activity.
        boolean isNeeded = isSysProcessNeeded(event);
        if (isNeeded)
            return super.dispatchKeyEvent(event);
        else
            return true;
    }
    
    /**
     * 对于事件是否需要让系统处理
     * @param event 事件
     * @return 是/否
     */
    private boolean isSysProcessNeeded(KeyEvent event)
    {
        //如果编辑框激活，除了BACK按键，其余都要系统处理
        boolean isActive = CXISEditTextService.isEditTextActive();
        // While the box is active, every key except BACK reaches the system so typing lands in the
        // text field. For example, KEYCODE_BACK returns false here, and dispatchKeyEvent then
        // returns true.
        if (isActive)
        {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
                return true;
            //BACK按键不由系统处理
            return false;
        }
        else
        {
            //如果不是home按键不由系统处理
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME)
                return true;
            
            // With the box inactive, only HOME goes to the system. Every other key, BACK included,
            // is consumed after being forwarded.
            return false;
        }
    }
    
    /**
     * touch回调
     */
    public boolean dispatchTouchEvent(MotionEvent event) 
    {
        XISQueueManager appQueue = XISObjManager.getXISAppQueueManager();
        if (null != appQueue)
        {
            CXISMiscService miscService = new CXISMiscService();
            // Screen positions are divided by the scale ratios to get scaled coordinates. For
            // example, x 480 with ratio 1.5 gives 320.
            float xRatio = miscService.getXScalRatio();
            float yRatio = miscService.getYScalRatio();
            float xPos = event.getX();
            float yPos = event.getY();
            
            xPos = xPos / xRatio;
            yPos = yPos / yRatio;
            
            CXISParams params = new CXISParams();
            // getAction is sent unmasked, so for multi-touch it also carries the pointer index
            // bits.
            params.setInt(0, event.getAction());
            // The int cast truncates toward zero, so 319.9 becomes 319.
            params.setInt(1, (int)xPos);
            params.setInt(2, (int)yPos);
            //触摸事件(4)
            appQueue.sendMessage(XISHandlerId.XIS_HANDLER_ID_PEN, params, 0, false);
        }
            // Unlike keys, touches always continue to normal view dispatch, so the edit box can
            // still receive taps.
            return super.dispatchTouchEvent(event);
    }
    
    /**
     * 获取画布
     * @return 画布
     */
    public Canvas lockCanvas()
    {
        // This may return null while the surface is not ready, and callers must check for that.
        return svDrawArea.lockCanvas();
    }
    
    /**
     * 解锁画布
     * @param c 画布
     */
    public void unlockCanvas(Canvas c)
    {
        // Pass only a non-null canvas obtained from lockCanvas.
        svDrawArea.unlockCanvas(c);
    }
}
