/*
 * Checks that a client can reach the clean service the way it would on a device. The action
 * resolves through the package manager to CleanService, and the binder that the created service
 * returns answers getVersion with 1. The other test classes use bind as their way into the
 * service.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;


import com.alterel.sdk.CleanServiceConstants;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IKSCleaner$Stub;
import com.ixvatra.security.MoSecurityApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoundServiceTest {

	/**
	 * The host's part: the action resolves to the manifest's service, which is built and bound.
	 */
	static IKSCleaner bind() {
		Intent intent = new Intent(CleanServiceConstants.ACTION_CLEAN_SERVICE);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		// Fails when the action maps to another service; with no match at all, info is null and
		// this line throws a NullPointerException.
		assertEquals(CleanService.class.getName(), info.serviceInfo.name);
		CleanService service = Robolectric.buildService(CleanService.class, intent).create().get();
		return IKSCleaner$Stub.asInterface(service.onBind(intent));
	}

	@Test
	public void serviceBindsByItsActionAndAnswersItsVersion() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MoSecurityApplication);
		assertEquals(1, bind().getVersion());
	}
}
