/*
 * Checks AppHelper and PackageUtils against the test application. It covers the version label as
 * "name(code)", the data folder with its trailing slash and backup subfolder, and the locale
 * string as language_country. It also covers a channel read from a text file on external storage
 * and the installed-package check.
 */
package com.ixvatra.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.alterel.common.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theAppKnowsItsVersionFoldersAndLocale() {
		// The name 1.0 and code 1 join as "1.0(1)".
		assertEquals("1.0(1)", AppHelper.getVersionLabel(context));
		assertEquals("1.0", AppHelper.getVersionName(context));
		assertEquals(1, AppHelper.getVersionCode(context));
		assertEquals("com.ixvatra.security", AppHelper.getAppPackageName());
		String data = context.getApplicationInfo().dataDir + "/";
		assertEquals(data, AppHelper.getDataDir());
		assertEquals(data + "backup/", AppHelper.getBackupDir());
		assertEquals(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(), PackageUtils.getLocaleString());
	}

	@Test
	public void theChannelIsReadBetweenItsMarks() throws Exception {
		// Setting the static channelName to "" first keeps a value from an earlier test out; with
		// no file present, the channel is "".
		AppHelper.channelName = "";
		assertEquals("", AppHelper.getChannel(context));
		File file = new File(Environment.getExternalStorageDirectory(), "alterel/channelx.txt");
		FileOutputStream out = new FileOutputStream(file);
		// The channel is the text between < and >, so "ch=<market7>\n" yields market7.
		out.write("ch=<market7>\n".getBytes("utf-8"));
		out.close();
		assertEquals("market7", AppHelper.getChannel(context));
	}

	@Test
	public void onlyAnInstalledPackageCountsAsInstalled() {
		assertTrue(PackageUtils.isPackageInstalled(context, context.getPackageName()));
		assertFalse(PackageUtils.isPackageInstalled(context, "no.such.app"));
		// A null context gives false rather than an exception.
		assertFalse(PackageUtils.isPackageInstalled(null, context.getPackageName()));
	}
}
