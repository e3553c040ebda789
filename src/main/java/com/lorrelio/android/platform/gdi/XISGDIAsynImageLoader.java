/*
 * Decodes image bytes on the delayed invoke path and reports the outcome as an image-load message
 * to the application queue. The constructor only stores the request values. invoke asks the GDI
 * service to create the image, fills a message with either the new image's id and size or error
 * markers, and sends it to the image-load handler. In both branches the mime, browser and render
 * pointers, render cid, picture index and callback are copied into the message unchanged, so the
 * receiver can match the reply to its request.
 */
package com.lorrelio.android.platform.gdi;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.core.msg.XISGDIImageLoadMsg;
import com.lorrelio.android.platform.asyn.XISAsynInvoke;

/***
 * 功能 : 异步图片加载
 */
public class XISGDIAsynImageLoader extends XISAsynInvoke {

	/**图片数据	 */
	private byte[] data = null;
	/**图片长度	 */
	private int dataLen = 0;
	/**图片MIME	 */
	private int mime = 0;
	/**图片浏览器PTR	 */
	private int browserPtr = 0;
	/**图片渲染Ptr	 */
	private int renderPtr = 0;
	/**图片渲染CID	 */
	private int renderCid = 0;
	/**图片索引	 */
	private int picxRef = 0;
	/**回调方法	 */
	private long callback = 0;
	
	
	/***
	 * 参数 @param data
	 * 参数 @param dataLen
	 * 参数 @param mime
	 * 参数 @param browserPtr
	 * 参数 @param renderPtr
	 * 参数 @param renderCid
	 * 参数 @param picxRef
	 * 参数 @param callback
	 */
	public XISGDIAsynImageLoader(byte[] data,int dataLen,int mime,int browserPtr,int renderPtr,int renderCid,int picxRef,long callback) {
		this.data = data;
		this.dataLen = dataLen;
		this.mime = mime;
		this.browserPtr = browserPtr;
		this.renderPtr = renderPtr;
		this.renderCid = renderCid;
		this.picxRef = picxRef;
		this.callback = callback;
	}
	
	@Override
	public void invoke() {
		XISGDIService gdiService = XISObjManager.getGDIService();
		XISGDIImage image = gdiService.createImage(data, dataLen);
		XISQueueManager appQueueManager = XISObjManager.getXISAppQueueManager();
		XISGDIImageLoadMsg msg = new XISGDIImageLoadMsg();
		// A null image means decoding failed, so the reply carries id -1, width and height 0, and
		// err -1 instead of image data.
		if (image == null) {
			msg.id   = -1;
			msg.w    = 0;
			msg.h	 = 0;
			msg.err  = -1;
			msg.mime = mime;
			msg.browserPtr = browserPtr;
			msg.renderPtr = renderPtr;
			msg.renderCid = renderCid;
			msg.picxRef = picxRef;
			msg.callback = callback;
		}
		else {
			msg.id = image.getId();
			msg.w    = image.getW();
			msg.h	 = image.getH();
			msg.err  = 0;
			msg.mime = mime;
			msg.browserPtr = browserPtr;
			msg.renderPtr = renderPtr;
			msg.renderCid = renderCid;
			msg.picxRef = picxRef;
			msg.callback = callback;
		}
		appQueueManager.sendMessage(XISHandlerId.XIS_HANDLER_ID_IMG_LOAD, msg, 0, true);
	}
}
