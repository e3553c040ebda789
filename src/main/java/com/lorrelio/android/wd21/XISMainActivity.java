/*
 * Runs a full-screen activity whose black FrameLayout holds one SurfaceView, which an engine draws
 * on and receives input through. onCreate builds the views, calls XISObjManager.init, and installs
 * three main-looper handlers on the main queue manager. It then shows a progress dialog while a
 * worker thread copies the "xis_install" asset tree into the private xispack directory, and starts
 * XISMainThread only after that copy. Key and touch events go to the app queue manager as
 * CXISParams messages when one exists. Drawing uses lockCanvas/unlockCanvas or flushBitMap, which
 * all go through the inner view's SurfaceHolder.
 */
package com.lorrelio.android.wd21;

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

public class XISMainActivity extends Activity {
	/**
	 * Asset folder, relative to the APK assets root, that installData mirrors into xispack.
	 */
	private static String INSTALL_FROM = "xis_install";
	private FrameLayout mainView = null;
	private DrawAreaSurfaceView svDrawArea = null;
	
	//等待框
	private ProgressDialog prDlg = null;

	public FrameLayout getMainView() {
		return mainView;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        //去掉title bar & 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView below; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        //获取设备的实际尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        
        XISLog.write("-------------------------------------------------------------------------------------------");
		XISLog.write("[DEBUG] XISMainActivity.onCreate : device width:" + width + " device height:" + height); 
		XISLog.write("-------------------------------------------------------------------------------------------");
        
        //建立整个程序的主视图
        mainView = new FrameLayout(this);
        mainView.setLayoutParams(new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));  
        mainView.setBackgroundColor(Color.BLACK);
        setContentView(mainView);
        
        //建立绘图区视图，用于XIS绘制
        svDrawArea = new DrawAreaSurfaceView(this);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.FILL_PARENT, 	// width
        		FrameLayout.LayoutParams.FILL_PARENT);	// height
        // Index 0 puts the surface at the bottom of the FrameLayout stack, so views added later
        // through getMainView draw over it.
        mainView.addView(svDrawArea, 0 , lp1);
        
        //初始化XISObjManager
        XISObjManager.init(this);        
        
        //所有handler在主线程中生成
        XISQueueManager mainQueueManager = XISObjManager.getMainQueueManager();
    	// The handlers are bound to the main looper, so edit-text and close messages run on the UI
    	// thread, the only thread allowed to touch views.
    	Looper mainLooper = getMainLooper();
        XISEditTextActiveHandler editTextActiveHandler = new XISEditTextActiveHandler(mainLooper);
        XISEditTextDeactiveHandler editTextDeactiveHandler = new XISEditTextDeactiveHandler(mainLooper);
        XISCloseHandler closeHandler = new XISCloseHandler(mainLooper);
        mainQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_EDITTEXT_ACTIVE, editTextActiveHandler);
        mainQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_EDITTEXT_DEACTIVE, editTextDeactiveHandler);
        mainQueueManager.installHandler(XISHandlerId.XIS_HANDLER_ID_CLOSE, closeHandler);
         
        //install data files from assets
        installData();
    }
    
    /**
     * Recursively mirrors an asset folder into a filesystem directory. toPath must end with "/"
     * because names are appended directly: path "xis_install" with entry "img" recurses with
     * "xis_install/img" and toPath + "img/". Files that already exist are never overwritten.
     */
    private void copyAssetsToDir(String path, String toPath) {
    	String files[] = null;
    	try {
    		files = this.getAssets().list(path);
    	} catch (IOException e1) {
    		e1.printStackTrace();
    		return;
    	}
    	
    	File fToDir = new File(toPath);
    	if (! fToDir.exists()) {
    		// mkdir creates only the last level, so the parent must already exist; a recursive
    		// call's parent was made by the call above it.
    		fToDir.mkdir();
    	}
    	
    	if(fToDir.isFile()) {
    		fToDir.delete();
    		fToDir.mkdir();
    	}
    	
    	for (int i = 0; i < files.length; i ++) {
		  String fileName = files[i];
		  
		  InputStream is = null;
		  
		  // Opening doubles as the folder test: open fails on a directory, so that entry is
		  // recursed into instead of copied.
		  try {
			is = this.getAssets().open(path + "/" + fileName);
		  } catch (IOException e) {
			//file can't be opened, that means it may be a folder. then do recurs call
			copyAssetsToDir(path + "/" + fileName, toPath + fileName + "/");
			// Any open failure lands here; listing a non-folder gives no entries, so such an entry
			// only leaves an empty directory under its name.
			continue;
		  }
		  
		  File f = new File(toPath + fileName);
		  try {
			// Only existence decides the skip, so a file from an earlier run is kept even if the
			// asset has changed.
			if (! f.exists()) {
				XISLog.write("[DEBUG] Copy file:" + toPath + fileName);
				OutputStream fos = new FileOutputStream(f);
				// Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop,
				// and a zero-length read writes nothing.
				byte[] buffer = new byte[1024];
        		int byteCount = 0;
        		try {
        			while((byteCount=is.read(buffer)) >= 0) {
        				if (0 != byteCount) {
        					fos.write(buffer, 0, byteCount);
        				}
        			}
        		} finally {
        			fos.close();
        		}
			} else {
				XISLog.write("[DEBUG] File +" + fileName + " already exist, skip...");
			}
			
		  } catch (IOException e) {
			e.printStackTrace();
			// A part copy is removed, so that the next start copies the file again.
			f.delete();
		  } finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		  }
		}
	}
    
    /**
     * Shows the dialog on the UI thread and copies on a worker thread, so onCreate returns without
     * waiting for the copy. XISMainThread is started after the copy, so it starts with the copied
     * files in place.
     */
    private void installData() {
    	prDlg =ProgressDialog.show(this, "加载资源中", "正在加载资源, 请稍后...");

		Thread t = new Thread() {
			public void run() {
				String pkName = getPackageName();
				// The target is the app's data directory: package "a.b" gives
				// "/data/data/a.b/xispack/", with the trailing slash copyAssetsToDir needs.
				copyAssetsToDir(XISMainActivity.INSTALL_FROM, "/data/data/" + pkName + "/xispack/");
				
				prDlg.dismiss();        
    			
    			//启动XISMainThread
    			XISMainThread mainThread = XISObjManager.getXISMainThread();
    			mainThread.start();
			}
		};

		t.start();
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    public void flushBitMap(Bitmap bitmap) {
    	svDrawArea.flush(bitmap);
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
    	XISLog.write("[DEBUG]:XISMainActivity.dispatchKeyEvent, keyCode:" + event.getKeyCode() + " action:" + event.getAction());
    	
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		XISQueueManager appQueueManager = XISObjManager.getXISAppQueueManager();
    		if (appQueueManager != null) {
    			CXISParams params = new CXISParams();
    			params.setInt(0, event.getKeyCode());
    			params.setByte(1, (byte) 0);
    			appQueueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_KEY, params, 0L, false);
        	}
    	} else if (event.getAction() == KeyEvent.ACTION_UP) {
    		XISQueueManager appQueueManager = XISObjManager.getXISAppQueueManager();
    		if (appQueueManager != null) {
    			CXISParams params = new CXISParams();
    			params.setInt(0, event.getKeyCode());
    			params.setByte(1, (byte) 1);
    			appQueueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_KEY, params, 0L, false);
        	}
    	}
    	
    	// Returning true without calling super consumes the key. For example, BACK with no edit
    	// text active reaches only the engine and does not finish the activity.
    	if (isSysProcessNeeded(event)) {
    		return super.dispatchKeyEvent(event);
    	} else {
    		return true;
    	}
    }
    
    /**
     * Either way, the engine has already been sent the key. With an edit text active, every key
     * but BACK also reaches the system, so typing reaches the field. Otherwise only HOME does.
     */
    private boolean isSysProcessNeeded(KeyEvent event) {
    	boolean isEditTextActive = CXISEditTextService.isEditTextActive();
    	
    	//EditText is activating
    	if (isEditTextActive) {
    		//everything except the BACK key goes to the system
    		return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
    	}
    	
    	//only the HOME key goes to the system
    	return event.getKeyCode() == KeyEvent.KEYCODE_HOME;
    }
    
    /**
     * Every touch action goes to the app queue as a PEN message: slot 0 holds the action and slots
     * 1 and 2 hold the position divided by the scale ratios. With an x ratio of 1.5, x 300 becomes
     * 200, and the int cast truncates fractions. Touches also always go on to super.
     */
    public boolean dispatchTouchEvent(MotionEvent e) {
    	XISQueueManager appQueueManager = XISObjManager.getXISAppQueueManager();
		if (appQueueManager != null) {
			//get scale ratio and transform screen coordinate to design coordinate
			CXISMiscService miscService = new CXISMiscService();
			float xScalRatio = miscService.getXScalRatio();
			float yScalRatio = miscService.getYScalRatio();
			
			float x = e.getX();
			float y = e.getY();
			
			x /= xScalRatio;
			y /= yScalRatio;
			
			CXISParams params = new CXISParams();
			params.setInt(0, e.getAction());
			params.setInt(1, (int)x);
			params.setInt(2, (int)y);
			appQueueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_PEN, params, 0L, false);
    	}
    	
    	return super.dispatchTouchEvent(e);
    }
    
    /**
     * Returns null when the surface is unavailable. Each non-null canvas must be returned through
     * unlockCanvas to be shown and to release the surface.
     */
    public Canvas lockCanvas() {
    	return svDrawArea.lockCanvas();
    }
    
    public void unlockCanvas(Canvas c) {
    	svDrawArea.unlockCanvas(c);
    }
    
    /**
     * Registers itself as holder callback but leaves all three callbacks empty, so callers learn
     * of a missing surface only from a null canvas.
     */
    private class DrawAreaSurfaceView extends SurfaceView implements SurfaceHolder.Callback{  
    	private SurfaceHolder holder = null;
    	private Paint paint = new Paint();
    	
    	public DrawAreaSurfaceView(Context context) {
    		super(context);
    		holder = this.getHolder();
    		holder.addCallback(this);
    	}
    	
    	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { 
    		
    	}
    	
    	public void surfaceCreated(SurfaceHolder holder) {
    		
    	}
    	
    	public void surfaceDestroyed(SurfaceHolder holder) {
    		
    	}
    	
    	public Canvas lockCanvas() {
    		return holder.lockCanvas();
    	}
    	
    	public void unlockCanvas(Canvas canvas) {
    		holder.unlockCanvasAndPost(canvas);
    	}
    	
    	public void flush(Bitmap bitmap) {
    		Canvas c = holder.lockCanvas();
    		 
    		if(c != null) {
    			// The bitmap is drawn unscaled at the origin, so one smaller than the surface
    			// leaves the rest undrawn.
    			c.drawBitmap(bitmap, 0, 0, paint);    			
    			holder.unlockCanvasAndPost(c);
    		}
    	}
	}
}
