/*
 * Robolectric tests for the engine's message path and its log writer. Start messages are placed on
 * the app queue, posted native messages are checked through the log lines their callbacks write,
 * and the log tests read entries back from ShadowLog by tag.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.jinterface.CXISMsgQueueService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngineMessageTest {

	/**
	 * The start type goes in slot 0 of the params, sent under the start-system handler id.
	 */
	private static void sendStart(int startType) {
		CXISParams params = new CXISParams();
		params.setInt(0, startType);
		XISObjManager.getXISAppQueueManager().sendMessage(XISHandlerId.XIS_HANDLER_ID_START_SYS, params, 0, false);
	}

	@Test
	public void startTypesStartTheTestAppClearTheCacheOrStartTheApp() throws Exception {
		XISApp.start();
		// Clearing first means log lines from start-up cannot satisfy the waits below.
		ShadowLog.clear();

		sendStart(2);
		XISApp.waitForLog("[XIS] startTestApp");
		sendStart(3);
		XISApp.waitForLog("[XIS] clearAllCache");
		// 42 is neither 2 nor 3 and falls through to the normal app start.
		sendStart(42);
		XISApp.waitForLog("[XIS] startXISApp");
	}

	@Test
	public void nativeMessageReachesItsCallbackWithItsParams() throws Exception {
		XISApp.start();

		// 77 is the callback id; the logged line lists 77, 1, 2, 3 and 4, and the first argument,
		// 9, comes last.
		new CXISMsgQueueService().msgQueuePost(9L, 77L, 1, 2, 3, 4);

		XISApp.waitForLog("[XIS] callback 77: 77 1 2 3 4 9");
	}

	@Test
	public void logWritesAtItsLevelsUnderTheThreadTagAndDropsNull() throws Exception {
		XISApp.start();
		// Entries are tagged with the id of the writing thread, so only this thread's lines are
		// counted.
		String tag = "XIS[" + Thread.currentThread().getId() + "]";
		ShadowLog.clear();

		XISLog.write("verbose text");
		XISLog.writeError("error text");
		XISLog.writeDebug("debug text");
		// Null messages are dropped at every level, and writeNative adds nothing under this tag,
		// which leaves exactly three entries.
		XISLog.write(null);
		XISLog.writeError(null);
		XISLog.writeDebug(null);
		XISLog.writeNative("native text");
		XISLog.writeNative(null);

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		assertEquals(3, logs.size());
		assertEquals(Log.VERBOSE, logs.get(0).type);
		assertEquals("verbose text", logs.get(0).msg);
		assertEquals(Log.ERROR, logs.get(1).type);
		assertEquals("error text", logs.get(1).msg);
		assertEquals(Log.DEBUG, logs.get(2).type);
		assertEquals("debug text", logs.get(2).msg);
	}
}
