/*
 * Checks that AppPackageQuery.queryPackagesByApk finds at least one package for the given package
 * name.
 */
import android.test.AndroidTestCase;

import com.alterel.AppPackageQuery;

public class PackageCacheTest extends AndroidTestCase {
	
	public void testCacheSize()
	{
		String NETEASE_APK_PATH = "com.netease.newsreader";

		assertTrue(AppPackageQuery.queryPackagesByApk(NETEASE_APK_PATH, getContext()).length > 0);
	}
}
