/*
 * Dispatches key and touch events to the started main activity and checks, through the log lines
 * the engine side writes, which events reach its registered callbacks. Each line carries the
 * callback id and its arguments, and XISApp.waitForLog fails after 20 s, so a lost event fails the
 * test instead of hanging it.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorrelio.android.jinterface.CXISEditTextService;
import com.lorrelio.android.jinterface.CXISIOService;
import com.lorrelio.android.wd22.XISMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

	@Test
	public void keysReachTheEngineKeyCallback() throws Exception {
		XISMainActivity activity = XISApp.start();

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// 29 is KEYCODE_A, and the trailing 0 and 1 equal ACTION_DOWN and ACTION_UP, so the engine
		// gets the key code and the action unchanged.
		XISApp.waitForLog("[XIS] callback " + CXISIOService.KEY_CALLBACK + ": 29 0");
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		XISApp.waitForLog("[XIS] callback " + CXISIOService.KEY_CALLBACK + ": 29 1");
	}

	@Test
	public void keyBeforeTheEngineRegistersIsDropped() throws Exception {
		XISMainActivity activity = XISApp.start();
		long registered = CXISIOService.KEY_CALLBACK;
		// Zeroing the id makes the service behave as if nothing had registered yet. The finally
		// block restores the saved id because the static field outlives this test and later tests
		// reuse the activity.
		CXISIOService.KEY_CALLBACK = 0;
		try {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
			XISApp.waitForLog("KEY_CALLBACK not registered yet");
		} finally {
			CXISIOService.KEY_CALLBACK = registered;
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.startsWith("[XIS] callback"));
		}
	}

	@Test
	public void homeGoesToTheSystemAndAnOpenEditBoxTakesAllButBack() throws Exception {
		XISMainActivity activity = XISApp.start();
		// HOME is left to the system, so dispatchKeyEvent reports it as not consumed.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

		CXISEditTextService editText = new CXISEditTextService();
		XISApp.onEngineSide(() -> editText.renderTextBoxActive(0, 0, 100, 20, 0, false, false, "", 0));
		EditText box = (EditText) activity.getMainView().getChildAt(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertEquals("a", box.getText().toString());
		// BACK is consumed but does not close the box, so the cancel below still finds a box to
		// close.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(CXISEditTextService.isEditTextActive());
		XISApp.onEngineSide(() -> editText.renderTextBoxCancel());
	}

	@Test
	public void touchReachesThePenCallbackInGameCoordinates() throws Exception {
		XISMainActivity activity = XISApp.start();
		assertEquals(320, activity.getMainView().getWidth());
		assertEquals(470, activity.getMainView().getHeight());

		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));

		// The view is 320 by 470 and the game is 640 by 960, so x = 100 / (320 / 640) = 200 and y
		// = 50 / (470 / 960) ≈ 102.1, which is logged as 102.
		XISApp.waitForLog("[XIS] callback " + CXISIOService.PEN_CALLBACK + ": 0 200 102");
	}
}
