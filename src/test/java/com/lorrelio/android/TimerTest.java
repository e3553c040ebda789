/*
 * Tests CXISTimerService timers, whose firings appear as "callback cb: id attach value" log lines,
 * from first delay through repeats, stop, setters, release and slot reuse. It also covers unknown
 * ids and a one-shot timer, and exercises the two task classes directly.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.jinterface.CXISTimerService;
import com.lorrelio.android.platform.XISParams;
import com.lorrelio.android.platform.timer.XISTimerManager;
import com.lorrelio.android.platform.timer.XISTimerTask;
import com.lorrelio.android.platform.timer.XISTimerTaskN;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	private final CXISTimerService timers = new CXISTimerService();

	/**
	 * Finds the manager slot whose task carries timerId as the first int of its XISParams
	 * attachment, returning -1 when no slot does.
	 */
	private static int slotOf(int timerId) {
		XISTimerManager manager = XISObjManager.getXISTimerManager();
		for (int i = 0; i < XISTimerManager.MAX_TASK_COUNT; i++) {
			XISTimerTaskN task = manager.getTask(i);
			if (task != null && ((XISParams) task.getAttach()).getInt(0) == timerId) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void timerCallsTheEngineAfterItsDelayThenEveryIntervalUntilStoppedOrReleased() throws Exception {
		XISApp.start();
		// The log shows 31 as the callback and 7 and 5 as attach and value. After timerStart,
		// nothing fires within the first 300 ms, which is under the 500 ms delay.
		int id = timers.timerCreate(31, 500, 50, 7, 5, 0);
		String fired = "[XIS] callback 31: " + id + " 7 5";
		assertTrue(id > 0);
		// A new timer stays inactive until timerStart, so no firing may occur before then.
		Thread.sleep(300);
		assertEquals(0, XISApp.countLog(fired));
		assertFalse(timers.timerActive(id));

		assertTrue(timers.timerStart(id));
		assertTrue(timers.timerActive(id));
		Thread.sleep(300);
		assertEquals(0, XISApp.countLog(fired));
		XISApp.waitForLog(fired);
		while (XISApp.countLog(fired) < 3) {
			Thread.sleep(10);
		}

		timers.timerStop(id);
		assertFalse(timers.timerActive(id));
		// The 100 ms pause lets a firing already in flight reach the log before the count is
		// taken, so the later comparison tests only firings after the stop.
		Thread.sleep(100);
		int count = XISApp.countLog(fired);
		Thread.sleep(300);
		assertEquals(count, XISApp.countLog(fired));

		timers.timerSetCallback(id, 32);
		timers.timerSetAttach(id, 8);
		timers.timerSetValue(id, 6);
		timers.timerSetDelay(id, 400);
		timers.timerSetInterval(id, 60);
		assertEquals(32, timers.timerGetCallback(id));
		assertEquals(8, timers.timerGetAttach(id));
		assertEquals(6, timers.timerGetValue(id));
		assertEquals(400, timers.timerGetDelay(id));
		assertEquals(60, timers.timerGetInterval(id));
		timers.timerStart(id);
		// 250 ms is under the new 400 ms delay, so the changed callback, attach and value must not
		// have fired yet.
		Thread.sleep(250);
		assertEquals(0, XISApp.countLog("[XIS] callback 32: " + id + " 8 6"));
		XISApp.waitForLog("[XIS] callback 32: " + id + " 8 6");

		int slot = slotOf(id);
		timers.timerRelease(id);
		// Release frees the slot some time later rather than at once, so the test polls until the
		// slot empties.
		while (XISObjManager.getXISTimerManager().getTask(slot) != null) {
			Thread.sleep(10);
		}
		assertEquals(-1, timers.timerGetDelay(id));
		int next = timers.timerCreate(33, 0, 0, 0, 0, 0);
		// The next timer takes the freed slot.
		assertEquals(slot, slotOf(next));
		timers.timerRelease(next);
	}

	@Test
	public void unknownTimerGivesMinusOneZeroOrFalse() {
		assertEquals(-1, timers.timerGetDelay(-5));
		assertEquals(-1, timers.timerGetInterval(-5));
		assertEquals(-1, timers.timerGetValue(-5));
		assertEquals(-1, timers.timerGetCallback(-5));
		assertEquals(0, timers.timerGetAttach(-5));
		assertFalse(timers.timerStart(-5));
		assertFalse(timers.timerActive(-5));
	}

	@Test
	public void negativeIntervalFiresOnceThenTheTimerIsRemoved() throws Exception {
		XISApp.start();
		// An interval of -1 fires once, after which the task leaves its slot and the id reads as
		// unknown.
		int id = timers.timerCreate(34, 0, -1, 1, 2, 0);
		timers.timerStart(id);
		XISApp.waitForLog("[XIS] callback 34: " + id + " 1 2");
		while (slotOf(id) != -1) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		assertEquals(1, XISApp.countLog("[XIS] callback 34: " + id + " 1 2"));
		assertEquals(-1, timers.timerGetDelay(id));
	}

	@Test
	public void aFinishedOneShotTaskStartsAgain() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		// A task started again after it has stopped must run a second time.
		XISTimerTask task = new XISTimerTask(0, 0, null, t -> runs.incrementAndGet());
		task.start();
		for (int i = 0; i < 500 && task.getStatus() != XISTimerTask.STATUS_STOPPED; i++) {
			Thread.sleep(10);
		}
		task.start();
		for (int i = 0; i < 500 && runs.get() < 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(2, runs.get());
	}

	@Test
	public void countdownWaitsWhileTheEngineHasNotHandledAFiring() {
		XISTimerTaskN[] fired = {null};
		// The countdown does not advance while hang is set: the 100 ms passed then is not counted.
		// Afterwards 20 ms leaves 10 of the 30, and the next 10 ms fires the task.
		XISTimerTaskN task = new XISTimerTaskN(30, 30, null, t -> fired[0] = t);
		task.setRun();
		task.setHang(true);
		task.onManagerNotify(100);
		assertNull(fired[0]);

		task.setHang(false);
		task.onManagerNotify(20);
		assertNull(fired[0]);
		task.onManagerNotify(10);
		assertSame(task, fired[0]);
	}
}
