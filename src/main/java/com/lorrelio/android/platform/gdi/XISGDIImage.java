package com.lorrelio.android.platform.gdi;

/** 
 * 功能  : GDI图片抽象类
 */
public abstract class XISGDIImage {

	/** 图片缓冲区ID*/
	private int id = 0;
	/**CRC32 校验码*/
	protected byte[] crcCode = null;
	
	public int getId(){
		return id;
	}
	
	/**
	 * The id is fixed at construction; crcCode stays null until setCRCCode is called and is held
	 * by reference.
	 */
	public XISGDIImage(int id){
		this.id = id;
	}
	
	public byte[] getCRCCode(){
		return crcCode;
	}

	public void setCRCCode(byte[] crcCode){
		this.crcCode = crcCode;
	}

	public abstract int getW();
	public abstract int getH();
	public abstract boolean isTransparent(int x, int y);
	public abstract byte[] getByteArray(int mime);
	public abstract void release();
	
	/**
	 * 功能 : 将图片从imgX, imgY处开始, 宽 imgW, 高imgH画到缓冲区 (x, y)处
	 * @param gdiBuffer 缓冲区
	 * @param x x坐标
	 * @param y y坐标
	 * @param alpha 透明度
	 * @param imgX 图片X
	 * @param imgY 图片Y
	 * @param imgW 宽度
	 * @param imgH 高度
	 * @param transform 转换矩阵
	 * @param blendMode 颜色矩阵
	 * @return 结果码
	 */
	public abstract int drawToCanvas(XISGDIBuffer gdiBuffer,int x,int y,int alpha,int imgX,int imgY,int imgW,int imgH,float[] transform,float[] blendMode);
	
}
