/*
 * Holds a font's id, family name, Android typeface and size. The GDI service uses isEqual to reuse
 * a matching font instead of creating a duplicate.
 */
package com.lorrelio.android.platform.gdi;

import android.graphics.Typeface;

public class XISGDIFont {

	private int id = 0;
	private String fontName = null;
	private float fontSize = 0f;
	private Typeface typeface = null;
	
	public XISGDIFont(int id, String fontFamily, Typeface typeface,float fontSize) {
		this.id = id;
		this.fontName = fontFamily;
		this.typeface = typeface;
		this.fontSize = fontSize;
	}

	public int getFontId() {
		return id;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public float getFontSize() {
		return fontSize;
	}
	
	public String getFontName() {
		return fontName;
	}
	
	public boolean isEqual(String fontName, float fontSize){
		// Names compare case-insensitively but sizes must match exactly, and a null argument name
		// throws.
		return (fontName.equalsIgnoreCase(this.fontName) && (fontSize == this.fontSize));
	}
	
}
