/*
 * Wraps one Android Bitmap as a drawable image item. Width and height come straight from the
 * bitmap, and a pixel can be tested for full transparency. The bitmap can be encoded to JPEG or
 * PNG bytes, and drawing is handed to an XISGDIBuffer. The bitmap is held from construction until
 * release recycles it.
 */
package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;

import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.XISMimeTypeDef;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 单帧的图片
 *
 */
public class XISGDISingleImage extends XISGDIImage
{
	private Bitmap bitmap = null;

	/**
	 * 构造函数.
	 *
	 */
	public XISGDISingleImage(int itemId, Bitmap bitmap)
	{
		super(itemId);
		this.bitmap = bitmap;
	}

	/**
	 * 取得图片高度.
	 *
	 */
	public int getH()
	{
		return bitmap.getHeight();
	}

	/**
	 * 取得图片宽度.
	 *
	 */
	public int getW()
	{
		return bitmap.getWidth();
	}

	/**
	 * 获取图片byte[]
	 *
	 */
	public byte[] getByteArray(int mime)
	{
		// Only JPEG/JPG and PNG produce bytes. BMP, GIF and any unknown mime value log an error
		// and return null.
		byte[] array = null;
		if(mime == XISMimeTypeDef.XIS_MIME_IMAGE_BMP)
		{
			XISLog.write("ERROR:XISGDISingleImage, getByteArray, unimplement mime type:BMP.");
		}
		else if(mime == XISMimeTypeDef.XIS_MIME_IMAGE_GIF)
		{
			XISLog.write("ERROR:XISGDISingleImage, getByteArray, unimplement mime type:GIF.");
		}
		else if(mime == XISMimeTypeDef.XIS_MIME_IMAGE_JPEG || mime == XISMimeTypeDef.XIS_MIME_IMAGE_JPG)
		{
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG quality. For PNG at the next branch Android ignores
			// the quality value, because the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			array = bao.toByteArray();
			try { bao.close(); } catch (IOException e1) { XISLog.write("ERROR:XISGDISingleImage, getByteArray, close stream failed."); }
		}
		else if(XISMimeTypeDef.XIS_MIME_IMAGE_PNG == mime)
		{
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
			array = bao.toByteArray();
			try { bao.close(); } catch (IOException e1) { XISLog.write("ERROR:XISGDISingleImage, getByteArray, close stream failed."); }
		}
		else
		{
			XISLog.write("ERROR:XISGDISingleImage, getByteArray, unknown mime type:" + mime);
		}			
		return array;
	}

	/**
	 * 检查指定位置是否为透明点.
	 *
	 * @param x 横坐标
	 * @param y 竖坐标
	 * @return true 透明, false 不透明
	 */
	public boolean isTransparent(int x, int y)
	{
		int pixel = bitmap.getPixel(x, y);
		// Shifting the ARGB pixel right by 24 leaves the alpha byte, and the byte cast turns
		// 128–255 negative. The test only compares with 0, so 0x00FFFFFF gives 0 and is
		// transparent, while 0x80FFFFFF gives -128 and is not.
		int alpha = (byte)(pixel>>24);
		return alpha==0;
	}

	/**
	 * 绘制到指定canvas中.
	 *
	 * @param gdiBuf 目标canvas对象
	 * @param drawX 画到cavas的X轴方向位置
	 * @param drawY 画到cavas的Y轴方向位置
	 * @param alpha 透明度
	 * @param originalX 图片绘制起始X轴坐标
	 * @param originalY 图片绘制起始Y轴坐标
	 * @param w 绘制宽度
	 * @param h 绘制高度
	 * @param transformMatrix 变换矩阵
	 * @param colorCof 混合的颜色
	 */
	public int drawToCanvas(XISGDIBuffer gdiBuf, int drawX, int drawY, 
			int alpha, int originalX, int originalY, int w, int h, 
			float[] transformMatrix, float[] colorCof)
	{
		//绘制图片
		gdiBuf.drawBitMap(bitmap, drawX, drawY, originalX, originalY, w, h, alpha, transformMatrix, colorCof, true);
		// The result is 0 on every call, whatever drawBitMap did.
		return 0;
	}

	/**
	 * 释放图片资源.
	 *
	 */
	public void release()
	{
		// After recycle the pixel memory is freed, so getH, getW, isTransparent, getByteArray and
		// drawToCanvas can no longer use this bitmap.
		bitmap.recycle();
	}	
}
