package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;

import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.log.XISLog;

/**
 * 功能 : GDI绘图缓冲区
 * 
 */
public class XISGDIBuffer {

	/** 位图 */
	private Bitmap bitmap = null;
	/** 画板 */
	private Canvas canvas = null;
	/**缓冲区ID	 */
	private int id = 0;
	/**当前图形字体	 */
	private XISGDIFont curGDIFont = null;
	/**转换矩阵*/
	private Matrix matrix = new Matrix();
	/**颜色矩阵*/
	private ColorMatrix colorMatrix = new ColorMatrix();
	/**画笔*/
	private Paint paint = null;
	/**是否裁剪*/
	private boolean isClipping = false;
	
	/**
	 * Main-buffer form: no bitmap or canvas is made here, so a canvas must be supplied through
	 * setCanvas before any drawing.
	 */
	public XISGDIBuffer(int id){
		this.id = id;
		paint = new Paint();
		paint.setAntiAlias(true);//启动抗锯齿
	}
	
	public XISGDIBuffer(int id, int w, int h) {
		XISLog.write("[DEBUG] XISGDIBuffer, width:" + w + " height:" + h);
		this.id = id;
		bitmap = Bitmap.createBitmap(w, h, CXISMiscService.BITMAP_DEFAULT_CONFIG);
		canvas = new Canvas();
		canvas.setBitmap(bitmap);
		paint = new Paint();
		paint.setAntiAlias(true);//启动抗锯齿
	}

	/**
	 * 功能 : 返回GDI Buffer的id
	 * @return
	 */
	public int getGDIBufferId() {
		return id;
	}
	
	/**
	 * 功能 : 获取位图
	 * @return 位图对象
	 */
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	/**
	 * 功能 : 设置画板
	 * @param c
	 */
	public void setCanvas(Canvas c){
		this.canvas = c;
	}
	
	/**
	 * 功能 : 获取画板
	 * @return 画板对象
	 */
	public Canvas getCanvas(){
		return canvas;
	}
	
	/**
	 * 功能 : 调整GDIBuffer的缓冲大小
	 * @param w 宽度
	 * @param h 高度
	 */
	public void resize(int w, int h) {
		if (bitmap == null) {
			return;
		}
		// The new bitmap is a crop of the old one from the top-left corner, so w and h must not
		// exceed the current size.
		Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, w, h);
		bitmap.recycle();
		bitmap = tmp;
		//reset canvas
		canvas.setBitmap(bitmap);
	}

	/**
	 * 功能 : 将drawImg图片从imgX, imgY处开始, 宽 W, 高H画到缓冲区 (x, y)处
	 * @param drawImg 图片
	 * @param x 目标x坐标
	 * @param y 目标y坐标
	 * @param imgX X
	 * @param imgY Y
	 * @param imgW 宽度, -1表示图片宽度
	 * @param imgH 高度, -1表示图片高度
	 * @param alpha 透明度
	 * @param transform 转换矩阵
	 * @param blendMode 颜色矩阵
	 * @param isScale 是否缩放
	 */
	public void drawBitMap(Bitmap drawImg, int x, int y, int imgX, int imgY,int imgW, int imgH, int alpha, float[] transform, float[] blendMode,boolean isScale) {
		if(imgW == -1){
			imgW = drawImg.getWidth();
		}
		if(imgH == -1){
			imgH = drawImg.getHeight();
		}
		// The drawing methods save and restore the paint's colour, style or alpha, because one
		// Paint is shared by every call on this buffer.
		int oldAlpha = paint.getAlpha();//获取原图形的alpha属性
		paint.setAlpha(alpha);//设置alpha
		if(blendMode != null){
			colorMatrix.set(blendMode);
			ColorMatrixColorFilter ft = new ColorMatrixColorFilter(colorMatrix);
			paint.setColorFilter(ft);
		}

		// Source and destination rectangles are the same size, so the image is copied without
		// stretching; e.g. imgX 10, imgW 20 at x 5 copies columns 10-29 to 5-24.
		Rect bitmapRect = new Rect();
		Rect canvasRect = new Rect();
		
		bitmapRect.left = imgX;
		bitmapRect.top = imgY;
		bitmapRect.right = bitmapRect.left + imgW;
		bitmapRect.bottom = bitmapRect.top + imgH;
		
		canvasRect.left = x;
		canvasRect.top = y;
		canvasRect.right = canvasRect.left + imgW;
		canvasRect.bottom = canvasRect.top + imgH;
		
		if(isScale){
			CXISMiscService miscService = new CXISMiscService();
			float xRatio = miscService.getXScalRatio();
			float yRatio = miscService.getYScalRatio();
			if(xRatio != 1f || yRatio != 1f){
				canvas.scale(xRatio, yRatio);
			}
		}
		
		if(transform != null){
			matrix.setValues(transform);//为matrix设置制定的矩阵
			canvas.concat(matrix);//通过矩阵对画板进行转换
		}
		canvas.drawBitmap(drawImg, bitmapRect, canvasRect, paint);
		
		// Only this method sets a colour filter on the paint, so clearing it to null returns the
		// paint to its usual state.
		paint.setColorFilter(null);//去掉滤镜
		// Resets the canvas matrix to identity, which also drops the scale applied above.
		canvas.setMatrix(null);//去掉转换
		paint.setAlpha(oldAlpha);//恢复原来的alpha值
	}

	/**
	 * 功能 : 画一个点
	 * @param x x坐标
	 * @param y y坐标
	 * @param color 颜色
	 */
	public void drawSpot(int x, int y, int color) {
		int oldColor = paint.getColor();//获取原图形的颜色
		paint.setColor(color);//设置笔的颜色
		canvas.drawPoint(x, y, paint);	//绘制点
		paint.setColor(oldColor);//恢复原颜色
	}

	/**
	 * 功能 : 全屏填充颜色
	 * @param color 填充的颜色
	 */
	public void fillColor(int color) {
		Paint.Style oldStyle = paint.getStyle();//获取原图形的填充样式
		paint.setStyle(Paint.Style.FILL);//改变为填充
		canvas.drawColor(color);//全屏填充
		paint.setStyle(oldStyle);//恢复原填充样式
	}
	
	/**
	 * 功能 : 清空颜色
	 * @param color 颜色值
	 */
	public void clearColor(int color) {
		Paint.Style oldStyle = paint.getStyle();//获取原图形的填充样式
		paint.setStyle(Paint.Style.FILL);//改变为填充
		// With PorterDuff.Mode.CLEAR every pixel inside the clip becomes fully transparent,
		// whatever colour is passed.
		canvas.drawColor(color, PorterDuff.Mode.CLEAR);//全屏清空
		paint.setStyle(oldStyle);//恢复原填充样式
	}

	/**
	 * 功能 : 画一条线段
	 * @param x1 起始位置X坐标
	 * @param y1 起始位置Y坐标
	 * @param x2 终点X坐标
	 * @param y2 终点Y坐标
	 * @param color 绘制的颜色
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int color) {
		int oldColor = paint.getColor();//获取原图形的颜色
		paint.setColor(color);//设置笔的颜色
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setColor(oldColor);//恢复原颜色
	}
	
	/**
	 * 功能 : 画一个空心矩形
	 * @param x x坐标
	 * @param y y坐标
	 * @param w 宽度
	 * @param h 高度
	 * @param color 绘制的颜色
	 */
	public void drawRect(int x, int y, int w, int h, int color) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);//设置填空心
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}

	/**
	 * 功能 : 绘制字符串到指定位置
	 * @param text 绘制字符串
	 * @param x x坐标
	 * @param y y坐标
	 * @param color 绘制颜色
	 */
	public void drawText(String text, int x, int y, int color) {
		int oldColor = paint.getColor();
		Paint.Align oldAlign = paint.getTextAlign();
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.LEFT);
		Rect rect = measureText(text, 0, text.length());
		// y is the top of the text; the baseline is placed the text's bound height below it, e.g.
		// y 10 with height 12 draws at baseline 22.
		canvas.drawText(text, x, rect.height() + y, paint);
		paint.setColor(oldColor);
		paint.setTextAlign(oldAlign);
	}
	

	/**
	 * Set the GDI buffer baseline (not implemented, only logs a warning)
	 * 
	 * @param baseLine baseLine type
	 */
	public void setBaseLine(int baseLine){
		XISLog.write("[WARNING] XISGDIBuffer.setBaseLine : invoke unimplement method.");
	}
	
	/**
	 * 功能 : 绘制一个填充矩形
	 * @param x x坐标
	 * @param y y坐标
	 * @param w 宽度
	 * @param h 高度
	 * @param color 颜色
	 */
	public void fillRect(int x, int y, int w, int h, int color) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);//设置填充
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}

	/**
	 * 功能 : 设置裁剪区域
	 * @param x x坐标
	 * @param y y坐标
	 * @param w 宽度
	 * @param h 高度
	 */
	public void setClip(int x, int y, int w, int h) {
		// REPLACE discards any earlier clip instead of intersecting with it.
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
		isClipping = true;
	}
	
	/**
	 * 功能 : 取消裁剪区域
	 */
	public void clsClip(){
		// Clipping to the full canvas counts as no clip; isClip reports false afterwards.
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight(), Region.Op.REPLACE);
		isClipping = false;
	}
	
	/**
	 * 功能 : 获取裁剪区域
	 * @return 区域
	 */
	public Rect getClip(){
		return canvas.getClipBounds();
	}
	
	/**
	 * 功能 : 判断是否在裁剪状态
	 * @return
	 */
	public boolean isClip(){
		return isClipping;
	}

	/**
	 * 功能 : 获取字符串边界
	 * @param text 字符串
	 * @param beginIndex 起始位置
	 * @param endIndex 长度, -1表示整个字符串长度
	 * @return 字符串边界
	 */
	public Rect measureText(String text, int beginIndex, int endIndex){
		Rect bound = new Rect();
		int len = 0;
		if(endIndex == -1){
			len = text.length();
		}
		else{
			len = endIndex;
		}
		// endIndex is a count, not an end position: beginIndex 2 with endIndex 3 measures
		// characters 2 to 4.
		paint.getTextBounds(text, beginIndex, beginIndex + len, bound);
		return bound;
	}
	
	/**
	 * 功能 : 根据最大宽度截取字符串
	 * @param text 字符串
	 * @param maxWidth 最大宽度
	 * @return 截取长度
	 */
	public int breakText(String text,int maxWidth){
		// Returns how many leading characters fit within maxWidth with the current font, measured
		// forward.
		return paint.breakText(text, true, maxWidth, null);
	}
	
	/**
	 * 功能 : 获取GDIFont对象
	 * @return GDIFont
	 */
	public XISGDIFont getGDIFont(){
		return curGDIFont;
	}
	
	/**
	 * 功能 : 设置当前使用字体
	 * @param gdiFont 字体
	 */
	public void setGDIFont(XISGDIFont gdiFont){
		// gdiFont must not be null; it is dereferenced before being stored.
		paint.setTypeface(gdiFont.getTypeface());
		paint.setTextSize(gdiFont.getFontSize());
		curGDIFont = gdiFont;
	}

	/**
	 * 功能 : 将颜色数组绘制到指定矩形区域
	 * @param colors 颜色数组
	 * @param x x坐标
	 * @param y y坐标
	 * @param w 宽度
	 * @param h 高度
	 */
	public void drawColors(int[] colors, int x, int y, int w, int h){
		CXISMiscService miscService = new CXISMiscService();
		float xRatio = miscService.getXScalRatio();
		float yRatio = miscService.getYScalRatio();
		if(xRatio != 1f || yRatio != 1f){
			canvas.scale(xRatio, yRatio);
		}
		// colors is read row by row with stride w, so it needs at least w*h entries.
		canvas.drawBitmap(colors, 0, w, x, y, w, h, true, paint);
		canvas.setMatrix(null);//去掉转换
	}
	
	/**
	 * 功能 : 销毁GDIBuffer持有的Bitmap对象
	 */
	public void release(){
		// bitmap is null for a buffer built with the id-only constructor, hence the check.
		if(bitmap != null){
			bitmap.recycle();
		}
	}
	
	
}
