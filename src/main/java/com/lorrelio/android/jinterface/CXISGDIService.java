/*
 * Gives callers integer-id access to drawing buffers, fonts and images held by the shared
 * XISGDIService from XISObjManager. Each method looks up the buffer, font or image by id and
 * delegates the work. When an id is unknown it logs the problem and returns a negative code, false
 * or null. Incoming positions and sizes pass through CXISMiscService.mapX/mapY (font sizes through
 * mapSize) before reaching a buffer, and measurements going back out pass through rMapX/rMapY. The
 * main screen buffer has its own protocol: canvasMainLock takes a Canvas from the main activity
 * and attaches it to the buffer, drawing goes to that buffer, then canvasMainUnlock hands the
 * canvas back, with a static flag preventing double lock or unlock. The text layout methods split
 * strings with breakText and draw them one line at a time.
 */
package com.lorrelio.android.jinterface;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.gdi.XISGDIAsynImageLoader;
import com.lorrelio.android.platform.gdi.XISGDIBuffer;
import com.lorrelio.android.platform.gdi.XISGDIFont;
import com.lorrelio.android.platform.gdi.XISGDIImage;
import com.lorrelio.android.platform.gdi.XISGDIService;
import com.lorrelio.android.wd22.XISMainActivity;

public class CXISGDIService {

	/**
	 * These are the only two values ever assigned to mainCanvasStatus.
	 */
	private static final byte CANVAS_LOCKED = 1;
	private static final byte CANVAS_UNLOCKED = 0;

	/**
	 * Static, so the lock state is shared by every instance of this class rather than kept per
	 * object; only canvasMainLock and canvasMainUnlock change it.
	 */
	private static byte mainCanvasStatus = CANVAS_UNLOCKED;
	
	public void canvasFlushToScreen(int canvasID) {
		//This function is no use for interface
		return;
	}

	/**
	 * 创建一个字体
	 * 
	 * @param fontName
	 * @param fontSize
	 * @return >= 0,字体的ID
	 */
	public int canvasNewFont(String fontName, float fontSize) {

		// map size
		fontSize = CXISMiscService.mapSize(fontSize);

		XISGDIService gdiService = XISObjManager.getGDIService();
		// The size passed and logged here is the value already converted by mapSize, not the
		// caller's original size.
		int fontId = gdiService.createFont(fontName, fontSize);
		// -1 is the failure value from createFont; either way the id is returned unchanged, so
		// callers must check it themselves.
		if (fontId == -1) {
			XISLog.write("ERROR:CXISGDIService, canvasNewFont, fontName:" + fontName + " fontSize:" + fontSize + " failed.");
		} else {
			XISLog.write("FUNC:CXISGDIService, canvasNewFont, fontName:" + fontName + " fontSize:" + fontSize + " success.");
		}

		return fontId;
	}

	/**
	 * 释放一个字体
	 * 
	 * @param fontId
	 */
	public void canvasFreeFont(int fontId) {
		XISGDIService gdiService = XISObjManager.getGDIService();
		gdiService.freeFont(fontId);
	}

	/**
	 * 创建一个缓冲区
	 * 
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @return >= 0 缓冲区 ID, <0 失败
	 */
	public int canvasCreate(int w, int h) {
		// Width goes through mapX and height through mapY, so the two axes may be converted
		// differently; the mapped sizes are what the buffer receives and what the failure log
		// shows.
		w = (int) CXISMiscService.mapX(w);
		h = (int) CXISMiscService.mapY(h);

		XISGDIService gdiService = XISObjManager.getGDIService();
		int canvasId = gdiService.createGDIBuffer(w, h);
		// Only -1 is logged as a failure; the id is returned as it came from createGDIBuffer.
		if (canvasId == -1) {
			XISLog.write("[ERROR] CXISGDIService.canvasCreate: w:" + w + " h:" + h + " failed.");
		}

		return canvasId;
	}

	/**
	 * 创建主屏对应的缓冲区
	 * 
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @return >= 0 缓冲区 ID, <0 失败
	 */
	public int canvasCreateMain(int w, int h) {
		XISGDIService gdiService = XISObjManager.getGDIService();
		// w and h are not used here; the main buffer's size is decided inside createGDIMainBuffer.
		int canvasId = gdiService.createGDIMainBuffer();
		return canvasId;
	}

	/**
	 * 给主屏缓冲区加锁
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 */
	public void canvasMainLock(int canvasId) {
		
		// Acting only from the unlocked state means a second lock call before an unlock does
		// nothing, so the activity is never asked for a canvas twice in a row.
		if (mainCanvasStatus == CANVAS_UNLOCKED) {
			XISMainActivity mainActivity = (XISMainActivity)XISObjManager.getAndroidContext();
			Canvas canvas = mainActivity.lockCanvas();
			// If the activity returns no canvas the flag stays unlocked, so the next call tries
			// again and the unlock call that follows does nothing.
			if (canvas != null) {
				XISGDIService gdiService = XISObjManager.getGDIService();
				// Attaches the activity's canvas to the main buffer; drawing through the main
				// buffer id lands on this canvas until canvasMainUnlock.
				gdiService.lockMainGDIBuffer(canvas);
				mainCanvasStatus = CANVAS_LOCKED;
			}
		}
	}

	/**
	 * 给主屏缓冲区解锁
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 */
	public void canvasMainUnlock(int canvasId) {
		
		// Skipped when not locked, so an unlock without a successful lock never hands a canvas
		// back to the activity.
		if (mainCanvasStatus == CANVAS_LOCKED) {
			XISGDIService gdiService = XISObjManager.getGDIService();
			XISGDIBuffer mainCanvas = gdiService.getGDIMainBuffer();
			XISMainActivity mainActivity = (XISMainActivity)XISObjManager.getAndroidContext();
			// Hands back the canvas the main buffer holds, the one attached in canvasMainLock; the
			// flag is reset after this so the next frame can lock again.
			mainActivity.unlockCanvas(mainCanvas.getCanvas());
			mainCanvasStatus = CANVAS_UNLOCKED;
		}
	}

	/**
	 * 释放缓冲区
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 */
	public void canvasRelease(int canvasId) {
		XISGDIService gdiService = XISObjManager.getGDIService();
		gdiService.releaseGDIBuffer(canvasId);
	}

	/**
	 * 拷贝图片
	 * 
	 * @param canvasDestId
	 *            目标缓冲区 ID
	 * @param canvasSrcId
	 *            源缓冲区 ID
	 * @param x
	 * @param y
	 * @param alpha
	 *            透明度
	 */
	public void canvasDraw(int canvasDestId, int canvasSrcId, int x, int y, int alpha) {
		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);

		XISGDIService gdiService = XISObjManager.getGDIService();
		// Both ids are resolved before any check; the source is tested first, so when both are
		// missing only the source error is logged.
		XISGDIBuffer srcCanvas = gdiService.findGDIBufferByID(canvasSrcId);
		XISGDIBuffer destCanvas = gdiService.findGDIBufferByID(canvasDestId);
		if (srcCanvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDraw, canvasSrcId:" + canvasSrcId + " can't find src canvas.");
		} else if (destCanvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDraw, canvasDestId:" + canvasDestId + " can't find dest canvas.");
		} else {
			// Draws the source buffer's bitmap at the mapped x, y with the given alpha; the source
			// arguments 0, 0, -1, -1 and the trailing null, null, false are fixed for every call.
			destCanvas.drawBitMap(srcCanvas.getBitmap(), x, y, 0, 0, -1, -1, alpha, null, null, false);
		}
	}

	/**
	 * 缓冲区填充
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param color
	 */
	public void canvasFillColor(int canvasId, int color) {

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasFillColor, canvasId:" + canvasId + " color:" + color + " can't find canvas.");
		} else {
			// The color goes to the buffer as given; no mapping applies to colors anywhere in this
			// class.
			canvas.fillColor(color);
		}
	}
		
	/**
	 * 缓冲区填充透明色
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param color
	 */
	public void canvasClearColor(int canvasId, int color) {

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasClearColor, canvasId:" + canvasId + " color:" + color + " can't find canvas.");
		} else {
			// Same lookup and logging as canvasFillColor; only the final call differs, clearColor
			// instead of fillColor.
			canvas.clearColor(color);
		}
	}

	/**
	 * 画点
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param x
	 * @param y
	 * @param color
	 */
	public void canvasDrawSpot(int canvasId, int x, int y, int color) {
		// Only the position is mapped; the color passes through unchanged.
		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawSpot, canvasId:" + canvasId + " color:" + color + " can't find canvas.");
		} else {
			canvas.drawSpot(x, y, color);
		}
	}

	/**
	 * 画直线
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param color
	 */
	public void canvasDrawLine(int canvasId, int x1, int y1, int x2, int y2, int color) {
		// Each endpoint is mapped on its own axis, x values with mapX and y values with mapY.
		x1 = (int) CXISMiscService.mapX(x1);
		y1 = (int) CXISMiscService.mapY(y1);
		x2 = (int) CXISMiscService.mapX(x2);
		y2 = (int) CXISMiscService.mapY(y2);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawLine, canvasId:" + canvasId + " color:" + color + " can't find canvas.");
		} else {
			canvas.drawLine(x1, y1, x2, y2, color);
		}
	}

	/**
	 * 画填充矩形
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param color
	 */
	public void canvasFillRect(int canvasId, int x, int y, int w, int h, int color) {
		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);
		// Width and height use the same mapX/mapY as the position, so the size is converted
		// directly rather than computed from mapped corners.
		w = (int) CXISMiscService.mapX(w);
		h = (int) CXISMiscService.mapY(h);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasFillRect, canvasId:" + canvasId + " color:" + color + " can't find canvas.");
		} else {
			canvas.fillRect(x, y, w, h, color);
		}
	}

	/**
	 * 画矩形
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param color
	 */
	public void canvasDrawRect(int canvasId, int x, int y, int w, int h, int color) {
		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);
		w = (int) CXISMiscService.mapX(w);
		h = (int) CXISMiscService.mapY(h);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawRect, canvasId:" + canvasId + " color:" + color + " can't find canvas.");
		} else {
			// Same mapping and lookup as canvasFillRect; only the final call differs, drawRect
			// instead of fillRect.
			canvas.drawRect(x, y, w, h, color);
		}		
	}

	/**
	 * 设置裁减区域
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void canvasSetClip(int canvasId, int x, int y, int w, int h) {
		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);
		w = (int) CXISMiscService.mapX(w);
		h = (int) CXISMiscService.mapY(h);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasSetClip, canvasId:" + canvasId + " can't find canvas.");
		} else {
			// The clip is stored in mapped form; canvasGetClip converts it back with rMapX/rMapY
			// when reporting it.
			canvas.setClip(x, y, w, h);
		}
	}

	/**
	 * 清除裁减区域
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 */
	public void canvasClsClip(int canvasId) {

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasClsClip, canvasId:" + canvasId + " can't find canvas.");
		} else {
			canvas.clsClip();
		}
	}


	/**
	 * 检测是否需要裁减
	 * 
	 * @param canvasId
	 * @return
	 */
	public boolean canvasClipping(int canvasId) {
		// A missing canvas yields false, the same as a canvas without a clip, so the return value
		// alone cannot tell these cases apart.
		boolean ret = false;

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:canvasClippinge, canvasClsClip, canvasId:" + canvasId + " can't find canvas.");
		} else {
			ret = canvas.isClip();
		}

		return ret;
	}
	
    /**
     * 获取当前canvas的裁减区域。
     * 
     * @param canvasId 缓冲区 ID
     * @return 裁减区域
     */
    public CXISParams canvasGetClip(int canvasId)
    {
        // The result holds four ints in slots 0 to 3: left, top, width and height, or is null when
        // the canvas id is unknown.
        CXISParams params;

    	XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasGetClip, canvasId:" + canvasId + " can't find canvas.");
            params = null;
		} else {
			if (canvas.isClip()) {
				Rect rect = canvas.getClip();
				
	            params = new CXISParams();
	            // Each value is converted back with rMapX/rMapY and cast to int, which truncates
	            // any fraction.
	            params.setInt(0, (int)CXISMiscService.rMapX(rect.left));
	            params.setInt(1, (int)CXISMiscService.rMapY(rect.top));
	            params.setInt(2, (int)CXISMiscService.rMapX(rect.width()));
	            params.setInt(3, (int)CXISMiscService.rMapY(rect.height()));

			} else {
				
	            params = new CXISParams();
	            // With no clip set, a CXISParams is still returned, holding origin 0, 0 and -1 for
	            // width and height, each passed through the same reverse mapping as a real clip.
	            params.setInt(0, (int)CXISMiscService.rMapX(0));
	            params.setInt(1, (int)CXISMiscService.rMapY(0));
	            params.setInt(2, (int)CXISMiscService.rMapX(-1));
	            params.setInt(3, (int)CXISMiscService.rMapY(-1));
			}            
		}
		
        return params;
    }
        
	/**
	 * 测量字符串矩形大小
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param str
	 * @param start
	 * @param len
	 * @return 矩形大小
	 */
	public CXISParams canvasMeasureText(int canvasId, String str, int start, int len) {
		CXISParams retParams;

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasMeasureText, canvasId:" + canvasId + " can't find canvas.");
			retParams = null;
		} else {
		
			// Measures len characters beginning at index start of str.
			Rect rc = canvas.measureText(str, start, len);

			retParams = new CXISParams();
			retParams.setInt(0, (int) CXISMiscService.rMapX(rc.width()));
			// Two is added to the measured height before reverse mapping; for example a Rect 40
			// wide and 14 high reports rMapX(40) and rMapY(16).
			retParams.setInt(1, (int) CXISMiscService.rMapY(rc.height() + 2));
		}

		return retParams;
	}

	/**
	 * 测量字符串输入一个不超过指定宽度lineW 的行里面能显示的字符个数。
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param str
	 * @param start
	 * @param len
	 * @param lineW
	 *            指定的宽度
	 * @return >0 成功，< 0 失败
	 */
	public int canvasMeasureLineL(int canvasId, String str, int start, int len, int lineW) {
		int ret;
		
		// lineW is mapped before the length check, so breakText below always receives the mapped
		// width.
		lineW = (int) CXISMiscService.mapX(lineW);

		// A zero length returns -1 before any canvas lookup; any other length, including a
		// negative one, goes on to substring.
		if (len == 0) {
			XISLog.write("[ERROR] CXISGDIService.canvasMeasureLineL, invalid len:" + len);
			ret = -1;
		} else {
			XISGDIService gdiService = XISObjManager.getGDIService();
			XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
			if (canvas == null) {
				XISLog.write("[ERROR]:CXISGDIService, canvasMeasureLineL, canvasId:" + canvasId + " can't find canvas.");
				ret = -1;
			} else {
				// substring throws StringIndexOutOfBoundsException when start or start + len falls
				// outside str; whatever breakText returns for the cut text is logged and returned
				// as is.
				String subText = str.substring(start, start + len);
				ret = canvas.breakText(subText, lineW);
				XISLog.write("[FUNC]:CXISGDIService, canvasMeasureLineL, canvasId:" + canvasId + " subText:" + subText + " charCount:" + ret + " success.");
			}
		}

		return ret;
	}


	/**
	 * 测量字符串输出不超过指定宽度的行需要的行数。
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param str
	 * @param start
	 * @param lineCharCount
	 * @param lineW
	 *            指定的宽度
	 * @param headX
	 * @return >0 成功，< 0 失败
	 */
	public int canvasMeasureLineN(int canvasId, String str, int start, int lineCharCount, int lineW, int headX) {
		int ret;

		// Null or whitespace-only text returns 0 before the canvas lookup, so an unknown id is not
		// reported in that case.
		if (str == null || str.trim().equals("")) {
			ret = 0;
		} else {
			lineW = (int) CXISMiscService.mapX(lineW);
			headX = (int) CXISMiscService.mapX(headX);

			XISGDIService gdiService = XISObjManager.getGDIService();
			XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
			if (canvas == null) {
				XISLog.write("ERROR:canvasMeasureLineN, canvasMeasureLineL, canvasId:" + canvasId + " can't find canvas.");
				ret = -1;
			} else {
				// Here the third argument is a character count from start, used as the length to
				// measure.
				Rect rc = canvas.measureText(str, start, lineCharCount);
				int strLen = rc.width();
				// The head indent is added so the first line's offset counts toward the total
				// width.
				strLen += headX;

				// Worked in double so the division is not truncated before rounding up: a width of
				// 250 plus headX 30 over lineW 100 gives 2.8, and ceil makes it 3 lines where int
				// division would give 2.
				double t = strLen;
				t = t / lineW;
				t = Math.ceil(t);

				ret = (int) t;
			}
		}

		return ret;
	}

	/**
	 * 指定文本写入的基准线。
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param baseLine
	 *            基准线
	 */
	public void canvasSetBaseline(int canvasId, int baseLine) {
		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasSetBaseline, canvasMeasureLineL, canvasId:" + canvasId + " can't find canvas.");
		} else {
			// baseLine is stored as given, without mapY, unlike the other vertical values in this
			// class.
			canvas.setBaseLine(baseLine);
			XISLog.write("FUNC:CXISGDIService, canvasSetBaseline, canvasId:" + canvasId + " baseLine:" + baseLine);
		}
	}

	/**
	 * 把单个字符写入画布
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param w
	 * @param x
	 * @param y
	 * @param color
	 * @return > 0 成功，< 0 失败
	 */
	public int canvasDrawchar(int canvasId, char w, int x, int y, int color) {
		int ret;

		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawchar, canvasMeasureLineL, canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {
			// The char is wrapped in a one-character String so the same drawText call as for whole
			// strings can be used.
			String str = String.valueOf(w);
			canvas.drawText(str, x, y, color);
			XISLog.write("FUNC:CXISGDIService, canvasDrawchar, canvasId:" + canvasId + " wchr:" + w + " x:" + x + " y:" + y + " color:" + color + " success.");
			// Success is reported as 1 whatever drawText does.
			ret = 1;
		}

		return ret;
	}

	/**
	 * 把字符串画入画布（单行）
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param str
	 * @param len
	 * @param x
	 * @param y
	 * @param color
	 * @return > 0 成功，< 0 失败
	 */
	public int canvasDrawtextDirect(int canvasId, String str, int len, int x, int y, int color) {
		int ret;

		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawtextDirect, canvasMeasureLineL, canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {
			// len is not used; all of str is drawn on one line at the mapped x, y.
			canvas.drawText(str, x, y, color);
			ret = 1;
		}

		return ret;
	}

	/**
	 * 把字符串画入画布（多行）
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param str
	 * @param len
	 * @param x
	 * @param y
	 * @param color
	 * @return > 0 成功，< 0 失败
	 */
	public int canvasDrawtextLayout(int canvasId, String str, int len, int x, int y, int color, int lineW, int lineH, int headx) {
		int ret;

		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);
		lineW = (int) CXISMiscService.mapX(lineW);
		lineH = (int) CXISMiscService.mapY(lineH);
		headx = (int) CXISMiscService.mapX(headx);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawtextLayout, canvasMeasureLineL, canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {
			// Only the first len characters are laid out; a len beyond the length of str makes
			// substring throw StringIndexOutOfBoundsException.
			String subString = str.substring(0, len);
			int charLen = subString.length();
			int row = 0;
			int pos = 0;
			// the first line starts after the head indent
			int charCount = canvas.breakText(subString, lineW - headx);
			// The first line is cut to fit lineW - headx and drawn at x + headx, y; later lines
			// use the full lineW starting at x.
			String strBuffer = subString.substring(pos, charCount);
			canvas.drawText(strBuffer, x + headx, y, color);
			charLen -= charCount;
			row++;
			pos += charCount;
			// Each pass breaks the remaining text, draws it at y + row * lineH and advances pos;
			// for example 25 characters split 8, 10 and 7 draw on rows 0, 1 and 2, and the method
			// returns 3.
			while (charLen > 0) {
				String surplusStr = subString.substring(pos);
				charCount = canvas.breakText(surplusStr, lineW);
				strBuffer = subString.substring(pos, pos + charCount);
				canvas.drawText(strBuffer, x, row * lineH + y, color);
				charLen -= charCount;
				row++;
				pos += charCount;
			}

			// The return value is the number of lines drawn, at least 1 once the canvas is found.
			ret = row;
		}

		return ret;
	}

	/**
	 * 把字符串画入画布（多行）
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param str
	 * @param len
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param current
	 * @return > 0 成功，< 0 失败
	 */
	public int canvasDrawtextAlignx(int canvasId, String str, int len, int x, int y, int w, int h, int color, int current) {
		int ret;

		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);
		w = (int) CXISMiscService.mapX(w);
		h = (int) CXISMiscService.mapY(h);

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawtextAlignx, canvasMeasureLineL, canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {
			// There is no head indent here: every line is cut against the full width w, and h
			// serves as the line height.
			String subString = str.substring(0, len);
			int charLen = subString.length();
			int row = 0;
			int pos = 0;
			// startX starts at 0 and is set only for current 1, 2 or 3, so any other value draws
			// every line at 0 rather than at x.
			int startX = 0;
			while (charLen > 0) {
				String surplusStr = subString.substring(pos);
				// With len 0 the loop never runs, nothing is drawn and the method still returns 1.
				int charCount = canvas.breakText(surplusStr, w);
				String testStr = subString.substring(pos, pos + charCount);
				// 1: left, 2: horizontal center, 3: right
				if (current == 1) {
					startX = x;
				} else if (current == 2) {
					Rect rc = canvas.measureText(testStr, 0, charCount);
					int canvasStrLen = rc.width();
					if (canvasStrLen < w) {
						startX = x + (w - canvasStrLen) / 2;
					} else {
						startX = x;
					}
				} else if (current == 3) {
					Rect rc = canvas.measureText(testStr, 0, charCount);
					int canvasStrLen = rc.width();
					if (canvasStrLen < w) {
						startX = x + (w - canvasStrLen);
					} else {
						startX = x;
					}
				}

				// Row r is drawn at y + r * h, so h is the distance between consecutive lines.
				canvas.drawText(testStr, startX, row * h + y, color);
				charLen -= charCount;
				row++;
				pos += charCount;
			}

			XISLog.write("FUNC:CXISGDIService, canvasDrawtextAlignx, canvasId:" + canvasId + " n:" + len + " x:" + x + " y:" + y + " w:" + w + " h:" + h + " color:" + color + " align:" + current + " success.");
			// Returns 1 however many rows were drawn.
			ret = 1;
		}

		return ret;
	}

	/**
	 * 获取当前canvas的字体
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @return >0 成功，< 0 失败
	 */
	public int canvasGetFont(int canvasId) {
		int fontId;
		
		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasGetFont, canvasId:" + canvasId + " can't find canvas.");
			fontId = -1;
		} else {
			// Reports the font currently set on the canvas; -1 means only that the canvas id is
			// unknown.
			XISGDIFont font = canvas.getGDIFont();
			fontId = font.getFontId();
		}
		
		return fontId;
	}

	/**
	 * 获取默认字体
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @return >0 成功，< 0 失败
	 */
	public int canvasGetFontDefault(int canvasId) {
		
		// canvasId is not used; the default font comes from the service, not from any buffer.
		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIFont font = gdiService.getDefaultGDIFont();
		int fontId = font.getFontId();

		return fontId;
	}
	
	/**
	 * 给 canvas 设置字体
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @param fontId
	 * @return >0 成功，< 0 失败
	 */
	public int canvasSetFont(int canvasId, int fontId) {
		int ret;

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvaseSetFont, canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {
			// The canvas is checked first, so a bad font id is reported only when the canvas
			// exists; both failures return -1.
			XISGDIFont font = gdiService.findGDIFontById(fontId);
			if (font == null) {
				XISLog.write("ERROR:CXISGDIService, canvasSetFont, fontId:" + fontId + " can't find font.");
				ret = -1;
			} else {
				canvas.setGDIFont(font);
				ret = 1;
			}
		}

		return ret;
	}

	/**
	 * 给 canvas 设置默认字体
	 * 
	 * @param canvasId
	 *            缓冲区 ID
	 * @return >0 成功，< 0 失败
	 */
	public int canvasSetFontDefault(int canvasId) {
		int ret;

		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasSetFontDefault, canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {
			// Sets the service's default font, the same one canvasGetFontDefault reports.
			canvas.setGDIFont(gdiService.getDefaultGDIFont());
			ret = 1;
		}

		return ret;
	}

	/**
	 * 把一个 BYTE STREAM 转换为一个图片句柄
	 * 
	 * @param byteArray
	 *            图片下载下来是的 byte[] 流
	 * @param byteLen
	 *            数据字节的长度
	 * @param mime
	 * @param browserPtr
	 * @param renderPtr
	 * @param renderXref
	 * @param picXref
	 * @param callback
	 */
	public void picxLoadPicture(byte[] byteArray, int byteLen, int mime, int browserPtr, int renderPtr, int renderXref, int picXref, long callback) {

		// All arguments go to XISGDIAsynImageLoader unchanged; this method returns once
		// asynInvoke(0) is called and yields no image id itself.
		XISGDIAsynImageLoader load = new XISGDIAsynImageLoader(byteArray, byteLen, mime, browserPtr, renderPtr, renderXref, picXref, callback);
		load.asynInvoke(0);

		return;
	}

	/**
	 * 释放图片资源。
	 * 
	 * @param id
	 *            图片资源的句柄。
	 */
	public void picxRelease(int id) {

		XISGDIService gdiService = XISObjManager.getGDIService();
		// freeImage is called without checking the id, and the success line is logged whether or
		// not an image had that id.
		gdiService.freeImage(id);

		XISLog.write("[FUNC] CXISGDIService.picxRelease : id:" + id + ", success.");

		return;
	}

	/**
	 * 保存一个图像到给定路径/文件
	 * 
	 * @param id
	 *            图像的id。
	 * @param mime
	 * @param fileName
	 *            存储这个文件的名字。
	 *            
	 */
	public void picxSavePicture(int id, int mime, String fileName) {

		XISGDIService gdiService = XISObjManager.getGDIService();

		//1.find image
		XISGDIImage imageBuffer = gdiService.findGDIImageById(id);
		if (imageBuffer == null) {
			XISLog.write("ERROR:CXISGDIService, picxSavePicture, can't find image.");
			return;
		}
		
		//2.get data
		byte[] buffer = imageBuffer.getByteArray(mime);
		if (buffer == null) {
			XISLog.write("ERROR:CXISGDIService, picxSavePicture, getByteArray failed.");
		} else {
			//3.save to file
			CXISFileService fileService = new CXISFileService();
			// Writes the whole buffer; since the method returns void, the outcome is visible only
			// in the log.
			boolean retFlg = fileService.fullnameFileSave(fileName, buffer, buffer.length);
			if (retFlg == false) {
				XISLog.write("ERROR:CXISGDIService, picxSavePicture, save to file failed.");
			} else {
				XISLog.write("FUNC:CXISGDIService, picxSavePicture, success.");
			}
		}

		return;
	}

	/**
	 * 鉴别像素的透明度
	 * 
	 * @param id
	 * @param x
	 * @param y
	 * @return true:透明,不显示。false：不透明，正常显示。
	 */
	public boolean picxTransparentPixel(int id, int x, int y) {
		// Pixel coordinates are mapped before the image is tested, the same way canvas positions
		// are.
		x = (int) CXISMiscService.mapX(x);
		y = (int) CXISMiscService.mapY(y);

		boolean retFlg;
		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIImage imageBuffer = gdiService.findGDIImageById(id);
		if (imageBuffer == null) {
			XISLog.write("ERROR:CXISGDIService, picxTransparentPixel, can't find image.");
			// A missing image reports false, which under this method's contract means opaque, so
			// an unknown id is treated as a visible pixel.
			retFlg = false;
		} else {
			retFlg = imageBuffer.isTransparent(x, y);
			XISLog.write("FUNC:CXISGDIService, picxTransparentPixel, id:" + id + " x:" + x + " y:" + y + " retFlg:" + retFlg);
		}

		return retFlg;
	}

	/**
	 * 拷贝图片
	 * 
	 * @param canvasId
	 * @param imageId
	 * @param mime
	 * @param dx
	 * @param dy
	 * @param sx
	 * @param sy
	 * @param sw
	 * @param sh
	 * @param transform
	 * @param alpha
	 * @param animation 
	 * @return
	 */
	public int canvasDrawimage(int canvasId, int imageId, int mime, int dx, int dy, int sx, int sy, int sw, int sh, float[] transform, int alpha, float[] animation) {
		int ret;

		XISGDIService gdiService = XISObjManager.getGDIService();

		// destination canvas
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		// Return codes: -1 for an unknown canvas, -2 for an unknown image, -3 when drawToCanvas
		// returns a negative value, and 1 otherwise.
		if (canvas == null) {
			XISLog.write("[ERROR] CXISGDIService.canvasDrawimage : canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {

			XISGDIImage image = gdiService.findGDIImageById(imageId);
			if (image == null) {
				XISLog.write("[ERROR] CXISGDIService.canvasDrawimage : imageId:" + imageId + " can't find image.");
				ret = -2;
			} else {
				//draw image
				int retFlg = image.drawToCanvas(canvas, dx, dy, alpha, sx, sy, sw, sh, transform, animation);
				if (retFlg < 0) {
					XISLog.write("ERROR:CXISGDIService, canvasDrawimage, canvasId:" + canvasId + " imageId:" + imageId + " failed.");
					ret = -3;
				} else {
					ret = 1;
				}
			}
		}

		return ret;
	}

	/**
	 * 拷贝图片像素值到canvas
	 * 
	 * @param canvasId
	 * @param w
	 * @param h
	 * @param colors
	 * @param x
	 * @param y
	 * @return
	 */
	public int canvasDrawInternalPicture(int canvasId, int w, int h, int[] colors, int x, int y) {
		int ret;

		XISGDIService gdiService = XISObjManager.getGDIService();

		// destination canvas
		XISGDIBuffer canvas = gdiService.findGDIBufferByID(canvasId);
		if (canvas == null) {
			XISLog.write("ERROR:CXISGDIService, canvasDrawInternalPicture, canvasId:" + canvasId + " can't find canvas.");
			ret = -1;
		} else {

			// colors, position and size go straight to drawColors without mapping; note the
			// argument order changes to x, y, w, h.
			canvas.drawColors(colors, x, y, w, h);
			// Returns 1 once the canvas is found; drawColors' outcome is not checked.
			ret = 1;
		}

		return ret;
	}
}
