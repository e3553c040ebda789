/*
 * Integer codes for input editor modes, each paired with a _VALUE constant.
 */
package com.lorrelio.android.platform;

public interface XISIMETypeDef {
	
	public static final int ISEditor_Default = 0;
	public static final int ISEditor_Number = 1;
	public static final int ISEditor_LowerC = 2;
	public static final int ISEditor_UpperC = 3;
	public static final int ISEditor_LatinT = 4;
	public static final int ISEditor_Stroke = 5;
	/**
	 * Pinyin reuses Default's code 0, so the two cannot be told apart by code. Unknow is -1,
	 * outside the 0 to 5 range of the others.
	 */
	public static final int ISEditor_Pinyin = ISEditor_Default;
	public static final int ISEditor_Unknow = -1;
	
	/**
	 * Every _VALUE constant, Pinyin's included, equals 1.
	 */
	public static final int ISEditor_Default_VALUE = 1;
	public static final int ISEditor_Number_VALUE = 1;
	public static final int ISEditor_LowerC_VALUE = 1;
	public static final int ISEditor_UpperC_VALUE = 1;
	public static final int ISEditor_LatinT_VALUE = 1;
	public static final int ISEditor_Stroke_VALUE = 1;
	public static final int ISEditor_Pinyin_VALUE = ISEditor_Default_VALUE;
	public static final int ISEditor_Unknow_VALUE = 1;
	
}
