package com.lorrelio.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric and prints its log until the engine has started:
 * mvn -q test -Dtest=XISStart
 */
@RunWith(RobolectricTestRunner.class)
public class XISStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		XISApp.start();
	}
}
