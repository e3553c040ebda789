/*
 * Writes a pack file into the app's data folder before starting the app, then checks that it still
 * holds the engine's content, so the install step must not copy the asset over an existing file.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	@Test
	public void installKeepsAFileThatIsAlreadyThere() throws Exception {
		File installed = new File("/data/data/com.lorrelio.android/xispack/xispack.txt");
		installed.getParentFile().mkdirs();
		Files.write(installed.toPath(), "changed by the engine".getBytes());

		XISApp.start();

		assertEquals("changed by the engine", new String(Files.readAllBytes(installed.toPath())));
	}
}
