package com.lorrelio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.handlerimpl.XISHandlerId;
import com.lorrelio.android.wd22.XISMainActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a launcher does and waits on the stand-in engine's log lines.
 */
public class XISApp {

	private static XISMainActivity started = null;

	/**
	 * Launches the manifest's launcher activity, after making the app's data folder as a device's
	 * installer does, and returns once the engine reports its start.
	 */
	public static XISMainActivity start() throws Exception {
		if (started != null) {
			// Started by an earlier test of this class: Robolectric has since emptied every
			// looper's queue, the XIS thread's pending heartbeat with it.
			XISObjManager.getXISAppQueueManager().sendMessage(XISHandlerId.XIS_HANDLER_ID_HEARTBEAT, null, 0, false);
			return started;
		}
		Application app = RuntimeEnvironment.getApplication();
		new File("/data/data/" + app.getPackageName() + "/").mkdirs();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		XISMainActivity activity = (XISMainActivity) Robolectric.buildActivity(main, launch).setup().get();
		waitForLog("[XIS] startXISApp");
		started = activity;
		return activity;
	}

	/**
	 * Runs call on a thread of its own, as the engine calls the services, while the main looper
	 * idles for the messages that the call waits on; returns what the call returns.
	 */
	public static <T> T onEngineSide(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		long end = System.currentTimeMillis() + 20000;
		while (!task.isDone() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		return task.get(1, TimeUnit.MILLISECONDS);
	}

	/**
	 * Lets millis pass on Robolectric's clock and the real one alike, idling the main looper.
	 */
	public static void pass(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/**
	 * How many log lines so far are exactly text.
	 */
	public static int countLog(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (text.equals(item.msg)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Idles the main looper until a log line containing text appears; fails after 20 s. Robolectric's
	 * clock, which delayed messages such as the heartbeat wait on, moves on with real time.
	 */
	public static String waitForLog(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.msg != null && item.msg.contains(text)) {
					return item.msg;
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		fail("no log line with: " + text);
		return null;
	}
}
