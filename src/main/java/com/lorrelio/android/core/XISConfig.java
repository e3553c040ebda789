package com.lorrelio.android.core;

/**
 * XIS Config parameters
 *
 */

public class XISConfig {
	// true: use SDCard as local storage; false: use the app's internal storage
	public static final boolean USE_SDCARD = false;

	// native text script measure the text start position, this value is the
	// Y-offset
	public static final float MEASURE_TEXT_Y_OFFSET = 2f;

	// GAME_WIDTH & GAME_HEIGHT is game's VIEW size
	public static final int GAME_WIDTH = 640;
	/**
	 * Passed with GAME_WIDTH to setGameSize when the main thread starts, giving a 2:3 portrait
	 * view.
	 */
	public static final int GAME_HEIGHT = 960;
}
