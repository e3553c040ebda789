/*
 * Carries one timer task reference, which stays null until a caller sets it.
 */
package com.lorrelio.android.core.msg;

import com.lorrelio.android.platform.timer.XISTimerTask;

public class XISTimerMsg {
	public XISTimerTask task = null;
}
