/*
 * Checks that CXISMiscService.exit finishes the main activity and ends the process with status 0.
 * A temporary SecurityManager turns System.exit into a SecurityException that records its status,
 * so the test JVM keeps running.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.wd22.XISMainActivity;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void exitFinishesTheActivityAndEndsTheProcessWithStatusZero() throws Exception {
		XISMainActivity activity = XISApp.start();
		int[] status = {-1};
		// Stands between System.exit and the test JVM: records the status, then refuses.
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission lets the test run normally, including the finally
			// block that removes the manager again.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int exitStatus) {
				status[0] = exitStatus;
				// Throwing is what stops System.exit from actually ending the test JVM.
				throw new SecurityException("exit " + exitStatus);
			}
		});
		try {
			new CXISMiscService().exit();
			// Running tasks queued on the main looper lets any exit work posted there take place
			// before fail is reached.
			shadowOf(Looper.getMainLooper()).idle();
			fail("the process was not ended");
		} catch (SecurityException expected) {
		} finally {
			// Removed in every case so the manager does not outlive this test.
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		assertEquals(0, status[0]);
	}
}
