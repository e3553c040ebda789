/*
 * Turns encoded image bytes into a GDI image. The first len bytes are decoded to a bitmap in the
 * platform's default pixel config, given a fresh id from the shared generator, and wrapped as a
 * single image.
 */
package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrelio.android.core.XISIDGenerator;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.log.XISLog;

public class XISGDIImageFactory {

	public static XISGDIImage createGDIImage(byte[] data,int len){
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = CXISMiscService.BITMAP_DEFAULT_CONFIG;
		Bitmap decodeByte = BitmapFactory.decodeByteArray(data, 0, len, op);
		// Undecodable data returns null, and callers treat that as failure.
		if (decodeByte == null) {
			XISLog.writeError("[ERROR]XISGDIImage.createGDIImage, dataLen:" + len + " decodeByte failed.");
			return null;
		}
		XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
		int imageId = idGenerator.generateId();
		XISGDIImage gdiImage = new XISGDISingleImage(imageId, decodeByte);
		return gdiImage;
	}
	
}
