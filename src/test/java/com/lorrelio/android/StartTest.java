/*
 * Starts the app from an empty pack folder and checks that the pack file is copied from the asset
 * xis_install/xispack.txt. It also checks that the engine's game size is 640 by 960, with each
 * scale ratio equal to view size over game size.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrelio.android.jinterface.CXISFileService;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.wd22.XISMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String PACK = "/data/data/com.lorrelio.android/xispack/";

	@Test
	public void launchInstallsThePackAndStartsTheEngineAtTheGameSize() throws Exception {
		// Emptying the folder first forces start to copy the file again.
		new CXISFileService().fullnameDirClear(PACK);

		XISMainActivity activity = XISApp.start();

		byte[] asset = RuntimeEnvironment.getApplication().getAssets().open("xis_install/xispack.txt").readAllBytes();
		assertTrue(new File(PACK + "xispack.txt").isFile());
		assertEquals(new String(asset), new String(Files.readAllBytes(new File(PACK + "xispack.txt").toPath())));
		CXISMiscService misc = new CXISMiscService();
		assertEquals(640, misc.getGameWidth());
		assertEquals(960, misc.getGameHight());
		// With the 320-pixel view of InputTest this gives 320 / 640 = 0.5.
		assertEquals(activity.getMainView().getWidth() / 640f, misc.getXScalRatio(), 1e-6);
		assertEquals(activity.getMainView().getHeight() / 960f, misc.getYScalRatio(), 1e-6);
	}
}
