/*
 * Opens and cancels the engine's text box from a separate thread through XISApp.onEngineSide,
 * because each service call waits on messages that only the idling main looper delivers. The tests
 * check the placement returned in CXISParams, the EditText added over the main view, that only one
 * box is open at a time, the reported length, and that cancel returns the text and removes the
 * view.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.jinterface.CXISEditTextService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.platform.ui.XISUIEditTextService;
import com.lorrelio.android.wd22.XISMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TextBoxTest {

	private final CXISEditTextService textBox = new CXISEditTextService();

	@Test
	public void textBoxOpensOverTheSurfaceAndCancelReturnsItsText() throws Exception {
		XISMainActivity activity = XISApp.start();

		// The requested place 10, 20, 30, 40 is not what comes back: the single-line box is placed
		// at 0, 0, 0, 640, 160, which spans the game's 640 width.
		CXISParams placed = XISApp.onEngineSide(() -> textBox.renderTextBoxActive(10, 20, 30, 40, 5, false, true, "hello world", 0));

		assertEquals(0, placed.getInt(0));
		assertEquals(0, placed.getInt(1));
		assertEquals(0, placed.getInt(2));
		assertEquals(640, placed.getInt(3));
		assertEquals(160, placed.getInt(4));
		assertTrue(CXISEditTextService.isEditTextActive());
		EditText box = (EditText) activity.getMainView().getChildAt(1);
		assertEquals("hello world", box.getText().toString());
		assertTrue(box.isSingleLine());
		assertTrue(box.getTransformationMethod() instanceof PasswordTransformationMethod);
		// No log line may contain the password text.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("hello world"));
		}
		// A second open while a box is active returns null and leaves the first box as it was.
		assertNull(XISApp.onEngineSide(() -> textBox.renderTextBoxActive(0, 0, 0, 0, 0, false, false, "again", 0)));
		// The length call returns 5, the fifth argument given above, even though the box holds all
		// 11 characters.
		assertEquals(5, (int) XISApp.onEngineSide(() -> textBox.renderTextBoxGetLength()));

		assertEquals("hello world", XISApp.onEngineSide(() -> textBox.renderTextBoxCancel()));
		assertEquals(1, activity.getMainView().getChildCount());
		assertFalse(CXISEditTextService.isEditTextActive());
	}

	@Test
	public void multilineBoxIsTallerWithNoLengthLimitAndCancelWithNoBoxGivesNull() throws Exception {
		XISMainActivity activity = XISApp.start();
		// Cancel with no open box returns null instead of throwing.
		assertNull(XISApp.onEngineSide(() -> textBox.renderTextBoxCancel()));

		CXISParams placed = XISApp.onEngineSide(() -> textBox.renderTextBoxActive(0, 0, 0, 0, 0, true, false, "two\nlines", 0));

		// A multiline box comes back 240 tall instead of 160.
		assertEquals(240, placed.getInt(4));
		EditText box = (EditText) activity.getMainView().getChildAt(1);
		assertFalse(box.isSingleLine());
		// With 0 as the fifth argument, the length call returns the text's 9 characters.
		assertEquals(9, (int) XISApp.onEngineSide(() -> textBox.renderTextBoxGetLength()));
		assertEquals("two\nlines", XISApp.onEngineSide(() -> textBox.renderTextBoxCancel()));

		XISUIEditTextService boxes = XISObjManager.getUIEditTextService();
		XISApp.onEngineSide(() -> {
			boxes.active(10, 20, 30, 40, 0, false, "", false, 0);
			return null;
		});
		// The EditText fetched before the cancel receives these margins, so the UI service reuses
		// the same view and places it at its first two arguments, 10 and 20.
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) box.getLayoutParams();
		assertEquals(10, place.leftMargin);
		assertEquals(20, place.topMargin);
		XISApp.onEngineSide(() -> {
			boxes.deactive();
			return null;
		});
	}
}
