package com.lorrelio.android.platform;

public interface XISMimeTypeDef {

	/**
	 * Each category is a single high bit: text 0x100000, application 0x200000, image 0x400000,
	 * audio 0x800000, multipart 0x1000000, video 0x2000000, message 0x4000000.
	 */
	public static final int XIS_MIME_X = 0;				// unknown;
	
	// text: 0x00100000
	public static final int XIS_MIME_TEXT_X = 0x100000;		// unknown text;	
	/**
	 * Each subtype adds one low bit to its category. For example, 0x200004 & 0x200000 is non-zero,
	 * so form-urlencoded tests as application.
	 */
	public static final int XIS_MIME_TEXT_VND_WAP_WML = 0x100001;	// wml text file
	public static final int XIS_MIME_TEXT_HTML = 0x100002;		// html text file
	public static final int XIS_MIME_TEXT_PLAIN = 0x100004;		// plain text
	
	// application
	public static final int XIS_MIME_APPLICATION_X = 0x200000;	// unknown binary
	public static final int XIS_MIME_APPLICATION_XHTML_XML = 0x200001;	// xhtml
	/**
	 * Declared out of value order; its bit 0x4 lies between wmlc (0x2) and MMS (0x8).
	 */
	public static final int XIS_MIME_APPLICATION_X_WWW_FORM_URLENCODED = 0x200004;
	public static final int XIS_MIME_APPLICATION_VND_WAP_WMLC = 0x200002;	// wmlc file
	public static final int XIS_MIME_APPLICATION_VND_WAP_MMS_MESSAGE = 0x200008;	// MMS file
	public static final int XIS_MIME_APPLICATION_OCTET_STREAM = 0x200010;		// binary file
	
	// image
	public static final int XIS_MIME_IMAGE_X = 0x400000;			// unkonwn image
	public static final int XIS_MIME_IMAGE_BMP = 0x400001;			// bmp file
	public static final int XIS_MIME_IMAGE_GIF = 0x400002;			// gif file
	public static final int XIS_MIME_IMAGE_JPEG = 0x400004;		// jpg file
	/**
	 * JPEG (0x400004) and JPG (0x400008) are separate codes for the same format.
	 */
	public static final int XIS_MIME_IMAGE_JPG = 0x400008;			// jpg file
	public static final int XIS_MIME_IMAGE_PNG = 0x400010;			// png file
	
	// audio
	public static final int XIS_MIME_AUDIO_X = 0x800000;			// unkonwn audio
	public static final int XIS_MIME_AUDIO_MP3 = 0x800001;			// mp3 file
	public static final int XIS_MIME_AUDIO_MPEG = 0x800002;		// mpg file
	public static final int XIS_MIME_AUDIO_X_MPEG = 0x800004;		// mpg file

	// video
	public static final int XIS_MIME_VIDEO_X = 0x2000000;			// unkonwn video
	// message
	public static final int XIS_MIME_MESSAGE_X = 0x4000000;		// unkonwn message
	// multipart
	public static final int XIS_MIME_MULTIPART_X = 0x1000000;			// unkonwn multipart

	public static final int XIS_MIME_MULTIPART_FORM_DATA = 0x1000001; // multipart/form-data

}
