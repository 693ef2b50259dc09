/*
 * Checks getSize and cleanPath through the bound service, on real trees in a temporary folder.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alterel.sdk.IKSCleaner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PathJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void write(File file, int bytes) throws IOException {
		// Makes any missing parent folders, so a file several levels deep can be written in one
		// call.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void getSizeAddsUpEveryFileBelowThePath() throws Exception {
		File top = tmp.newFolder("top");
		write(new File(top, "a"), 10);
		write(new File(top, "one/b"), 200);
		write(new File(top, "one/two/c"), 3000);
		write(new File(top, "one/two/three/four/d"), 40000);
		write(new File(top, "one/two/three/four/e"), 5);
		new File(top, "empty/dir").mkdirs();
		IKSCleaner cleaner = BoundServiceTest.bind();
		// 10 + 200 + 3000 + 40000 + 5 = 43215: files at every depth count, and the empty folders
		// add nothing.
		assertEquals(43215, cleaner.getSize(top.getPath()));
		// A missing path gives 0 rather than an error.
		assertEquals(0, cleaner.getSize(new File(top, "missing").getPath()));
	}

	@Test
	public void cleanPathDeletesTheTreeAtThePathAndNothingBeside() throws Exception {
		File top = tmp.newFolder("top");
		write(new File(top, "app/cache/one/a"), 1);
		write(new File(top, "app/b"), 1);
		// app-keep begins with the same letters as app, so it survives only if the deletion
		// follows the folder tree rather than matching path text.
		write(new File(top, "app-keep/c"), 1);
		write(new File(top, "keep"), 1);
		IKSCleaner cleaner = BoundServiceTest.bind();
		cleaner.cleanPath(new File(top, "app").getPath(), "App");
		assertFalse(new File(top, "app").exists());
		assertTrue(new File(top, "app-keep/c").exists());
		assertTrue(new File(top, "keep").exists());
	}
}
