/*
 * Keeps registries of drawing buffers, fonts and images, each addressed by an id from the shared
 * generator, and creates, looks up and frees them on request. Buffer and image creation and
 * release also update debug memory tallies that are logged on every change. The main buffer has no
 * bitmap; lockMainGDIBuffer points it at a supplied canvas, so createGDIMainBuffer must run first.
 * The default font is static and built once, by the first instance's constructor.
 */
package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Log;

import com.lorrelio.android.core.XISIDGenerator;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.log.XISLog;

import java.util.ArrayList;
import java.util.Iterator;

public class XISGDIService {

	public static final String GDI_DEFAULT_FONT_NAME = "宋体";

	/**
	 * Unscaled; createDefaultGDIFont passes it through CXISMiscService.mapSize before storing it.
	 */
	private static final float GDI_DEFAULT_FONT_SIZE = 16;

	private ArrayList<XISGDIBuffer> gdiBufferList = null;

	private ArrayList<XISGDIFont> gdiFontList = null;

	private ArrayList<XISGDIImage> gdiImageList = null;

	/**
	 * Static, so every service instance shares one default font, but it is added only to the font
	 * list of the instance that created it.
	 */
	private static XISGDIFont DEFAULT_FONT = null;

	private XISGDIBuffer mainCanvas = null;
	
	/**
	 * Running byte totals, live counts and largest single allocation, split by canvas and image;
	 * they are only read for logging.
	 */
	private int debugImageByte = 0;
	private int debugCanvasByte = 0;
	private int debugCanvasCount = 0;
	private int debugImageCount = 0;
	private int debugMaxCanvasByte = 0;
	private int debugMaxImageByte = 0;

	public XISGDIService() {
		gdiBufferList = new ArrayList<XISGDIBuffer>();
		gdiFontList = new ArrayList<XISGDIFont>();
		gdiImageList = new ArrayList<XISGDIImage>();
		createDefaultGDIFont();
	}
	
	/**
	 * createOrDestroy true adds and false subtracts, while canvasOrImage true selects the canvas
	 * tallies and false the image tallies. Bytes are estimated as w*h*bpp, where bpp is 4 for
	 * ARGB_8888 and 2 for any other config, e.g. 100x50 ARGB_8888 counts 20000 bytes.
	 */
	private void debugModifyGDIBufferMem(int w,int h,boolean createOrDestroy,boolean canvasOrImage){
		int bytePerPixel = 0;
		if (CXISMiscService.BITMAP_DEFAULT_CONFIG == Bitmap.Config.ARGB_8888) {
			bytePerPixel = 4;
		}
		else {
			bytePerPixel = 2;
		}
		int bitmapByte = w * h * bytePerPixel;
		if(createOrDestroy){
			if(canvasOrImage){
				debugCanvasByte += bitmapByte;
				debugCanvasCount++;
				// Maxima only rise; frees never lower them.
				if(bitmapByte > debugMaxCanvasByte){
					debugMaxCanvasByte = bitmapByte;
				}
			}
			else{
				debugImageByte += bitmapByte;
				debugImageCount++;
				if(bitmapByte > debugMaxImageByte){
					debugMaxImageByte = bitmapByte;
				}
			}
		}
		else{
			if(canvasOrImage){
				debugCanvasByte -= bitmapByte;
				debugCanvasCount--;
			}
			else{
				debugImageByte -= bitmapByte;	
				debugImageCount--;
			}
		}
		debugPrintGDIMem(createOrDestroy,canvasOrImage,bitmapByte);
	}
	
	/**
	 * Creations log at error level and frees at warning level, tagged with this change's size in
	 * KB. For example, 20000 bytes shows as 19.53125 KB.
	 */
	private void debugPrintGDIMem(boolean createOrDestroy,boolean canvasOrImage,int byteCount){
		int totalByte = debugCanvasByte + debugImageByte;
		float totalKB = totalByte / 1024f;
		float totalCanvasKB = debugCanvasByte / 1024f;
		float totalImageKB = debugImageByte / 1024f;
		float maxCanvasKB = debugMaxCanvasByte / 1024f;
		float maxImageKB = debugMaxImageByte / 1024f;
		float byteKB = byteCount / 1024f;
		StringBuffer sb = new StringBuffer();
		sb.append(" TB:");
		sb.append(totalKB);
		sb.append(" KB");
		sb.append(" CC:");
		sb.append(debugCanvasCount);
		sb.append(" CB:");
		sb.append(totalCanvasKB);
		sb.append(" KB");
		sb.append(" IC:");
		sb.append(debugImageCount);
		sb.append(" IB:");
		sb.append(totalImageKB);
		sb.append(" KB");
		sb.append(" MCB:");
		sb.append(maxCanvasKB);
		sb.append(" KB");
		sb.append(" MIB:");
		sb.append(maxImageKB);
		sb.append(" KB");
		String cOrI = " C ";
		if(!canvasOrImage){
			cOrI = " I ";
		}
		String mallocOrFree = " MALLOC ";
		if(!createOrDestroy){
			mallocOrFree = " FREE ";
		}
		if(createOrDestroy){
			Log.e("<GDI " + mallocOrFree + cOrI + byteKB + " KB>", sb.toString());
		}
		else{
			Log.w("<GDI " + mallocOrFree + cOrI + byteKB + " KB>", sb.toString());
		}
	}

	/**
	 * Linear search; returns null when no buffer has the id.
	 */
	public XISGDIBuffer findGDIBufferByID(int id) {
		Iterator<XISGDIBuffer> iter = gdiBufferList.iterator();
		while (iter.hasNext()) {
			XISGDIBuffer gb = iter.next();
			if (gb.getGDIBufferId() == id) {
				return gb;
			}
		}
		return null;
	}

	public XISGDIFont findGDIFontById(int id) {
		Iterator<XISGDIFont> iter = gdiFontList.iterator();
		while (iter.hasNext()) {
			XISGDIFont font = iter.next();
			if (font.getFontId() == id) {
				return font;
			}
		}
		return null;
	}

	/**
	 * Throws if mainCanvas is still null. Each call swaps in the given canvas, so main-buffer
	 * drawing goes there.
	 */
	public void lockMainGDIBuffer(Canvas canvas) {
		mainCanvas.setCanvas(canvas);
	}

	/**
	 * Used by createFont to reuse a font with the same name, compared case-insensitively, and the
	 * exact same size.
	 */
	private XISGDIFont findGDIFont(String familyName, float size) {
		Iterator<XISGDIFont> iter = gdiFontList.iterator();
		while (iter.hasNext()) {
			XISGDIFont f = iter.next();
			if (f.isEqual(familyName, size))
				return f;
		}
		return null;
	}
	
	public XISGDIFont getDefaultGDIFont() {
		return DEFAULT_FONT;
	}
	
	/**
	 * Memory is counted before creation. The buffer gets the default font and is listed under the
	 * returned id, which is used later for lookup and release.
	 */
	public int createGDIBuffer(int width, int height) {
		debugModifyGDIBufferMem(width, height, true,true);
		XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
		int gdiBufferId = idGenerator.generateId();
		XISGDIBuffer buf = new XISGDIBuffer(gdiBufferId, width, height);
		buf.setGDIFont(getDefaultGDIFont());
		buf.setBaseLine(11);
		gdiBufferList.add(buf);
		return gdiBufferId;
	}

	/**
	 * Not counted in the memory tallies. A second call replaces mainCanvas but leaves the earlier
	 * buffer in the list.
	 */
	public int createGDIMainBuffer() {
		XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
		int gdiBufferId = idGenerator.generateId();
		XISGDIBuffer buf = new XISGDIBuffer(gdiBufferId);
		buf.setGDIFont(getDefaultGDIFont());
		buf.setBaseLine(11);
		mainCanvas = buf;
		gdiBufferList.add(buf);
		return gdiBufferId;
	}
	
	public void releaseGDIBuffer(int gdiBufferId){
		XISGDIBuffer buf = findGDIBufferByID(gdiBufferId);
		if(buf == null){
			XISLog.write("[ERROR] XISGDIService.releaseGDIBuffer, can't find gdibuffer, id:" + gdiBufferId);
		}
		else{
			// Sizes are read before release so the memory tally subtracts what was counted at
			// creation; the main buffer has no bitmap and was never counted.
			if(buf.getBitmap() != null){
				debugModifyGDIBufferMem(buf.getBitmap().getWidth(), buf.getBitmap().getHeight(), false, true);
			}
			buf.release();
			gdiBufferList.remove(buf);
			System.gc();
		}
	}
	
	private void createDefaultGDIFont(){
		// The guard keeps a single default font across all instances.
		if(DEFAULT_FONT == null){
			XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
			int defFontId = idGenerator.generateId();
			Typeface typeface = Typeface.DEFAULT;
			float font_size = CXISMiscService.mapSize(GDI_DEFAULT_FONT_SIZE);
			XISGDIFont defaultFont = new XISGDIFont(defFontId,"DEFAULT_FONT",typeface,font_size);
			DEFAULT_FONT = defaultFont;
			gdiFontList.add(DEFAULT_FONT);
		}
	}

	/**
	 * A null name falls back to the default name, and a matching name and size returns the
	 * existing id, e.g. createFont("Serif", 12) twice gives one id. Size is stored as given,
	 * without the mapSize step the default font gets. Returns -1 if Typeface.create yields null.
	 */
	public int createFont(String fontName, float size) {
		if(fontName == null){
			fontName = GDI_DEFAULT_FONT_NAME;
		}
		XISGDIFont gdiFontBuffer = findGDIFont(fontName, size);
		if (gdiFontBuffer != null) {
			XISLog.write("FUNC:XISGDIService, createFont, fontName:" + fontName + " size:" + size + " fontId:" + gdiFontBuffer.getFontId() + " already exist, success.");
			return gdiFontBuffer.getFontId();
		}
		Typeface typeface = Typeface.create(fontName, Typeface.NORMAL);//创建字体
		if (typeface == null) {
			XISLog.write("ERROR:XISGDIService, createFont, fontName:" + fontName + " size:" + size + " cant create typeface.");
			return -1;
		}
		XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
		int gdiFontId = idGenerator.generateId();
		XISGDIFont gdiFont = new XISGDIFont(gdiFontId, fontName, typeface, size);
		gdiFontList.add(gdiFont);
		return gdiFontId;
	}
	
	/**
	 * 功能 : 根据数据创建图片
	 * @param data 数据
	 * @param len 长度
	 * @return 图片对象
	 */
	public XISGDIImage createImage(byte[] data,int len){
		// Only a successfully decoded image is counted in the tallies and added to the list.
		XISGDIImage gdiImage = XISGDIImageFactory.createGDIImage(data, len);
		if(gdiImage == null){
			return null;
		}
		debugModifyGDIBufferMem(gdiImage.getW(), gdiImage.getH(), true,false);
		// XISGDIAsynImageLoader reaches this from its delayed invoke; the add holds the list's
		// monitor.
		synchronized (gdiImageList) {
			gdiImageList.add(gdiImage);
		}
		XISLog.write("[FUNC] XISGDIService.createImage : id:" + gdiImage.getId()+ " success.");
		return gdiImage;
	}
	
	/**
	 * The default font's id is refused and unknown ids only log. Freeing only drops the font from
	 * the list, and buffers already using it keep their reference.
	 */
	public void freeFont(int id){
		int defaultFontId = DEFAULT_FONT.getFontId();
		if(id == defaultFontId){
			XISLog.write("[WARNING] XISGDIService.freeFont : gdiFontId:" + id + " can't free default font.");
		}
		else{
			XISGDIFont gdiFont = findGDIFontById(id);
			if(gdiFont == null){
				XISLog.write("[WARNING] XISGDIService.freeFont : gdiFontId:" + id + " can't find font.");
			}
			else{
				gdiFontList.remove(gdiFont);
			}
		}
	}
	
	/**
	 * 功能 : 根据ID找到对应的图片缓冲区
	 * @param id 图片ID
	 * @return 图片对象
	 */
	public XISGDIImage findGDIImageById(int id){
		int size = gdiImageList.size();
		XISGDIImage m = null;
		for (int i = 0; i < size; i++) {
			m = gdiImageList.get(i);
			if (m.getId() == id)
				return m;
		}
		return null;
	}
	
	/**
	 * Returns the position so freeImage can remove by index, or -1 when no image has the id.
	 */
	private int findGDIImageIndexById(int id){
		int size = gdiImageList.size();
		XISGDIImage m = null;
		for (int i = 0; i < size; i++) {
			m = gdiImageList.get(i);
			if (m.getId() == id)
				return i;
		}
		return -1;
	}
	
	
	public void freeImage(int id){
		int index = findGDIImageIndexById(id);
		if(index == -1){
			XISLog.write("[ERROR] XISGDIService.freeImage, id:" + id + " can't find image.");
		}else{	
			XISGDIImage image = gdiImageList.get(index);
			// Size is read before release so the tally subtracts what was counted at creation.
			debugModifyGDIBufferMem(image.getW(), image.getH(), false,false);
			image.release();
			gdiImageList.remove(index);
			XISLog.write("[FUNC] XISGDIService.freeImage : id:" + id + " success.");
		}
	}
	
	/**
	 * Null until createGDIMainBuffer runs.
	 */
	public XISGDIBuffer getGDIMainBuffer() {
		return mainCanvas;
	}
	
}
