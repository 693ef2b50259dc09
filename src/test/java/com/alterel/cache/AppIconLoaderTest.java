/*
 * Checks that an icon task loads the icon of an installed package and hands it to its handler as a
 * Drawable, and that a task cancelled before it runs hands over nothing. Each task gets the
 * application context, the app's own package name as its path, and a main-looper handler that
 * records each message's obj in sent.
 */
package com.alterel.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvatra.security.loader.IconTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppIconLoaderTest {
	/**
	 * Filled in arrival order and shared by both tasks of the test, so after the cancelled run the
	 * count must still be 1.
	 */
	private final List<Object> sent = new ArrayList<Object>();

	private IconTask task() {
		IconTask task = new AppIconLoader(1);
		task.setContext(RuntimeEnvironment.getApplication());
		task.setPackagePath(RuntimeEnvironment.getApplication().getPackageName());
		// Messages posted to this main-looper handler are delivered only when the test idles the
		// looper, which is why each check follows an idle() call.
		task.setHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				sent.add(msg.obj);
			}
		});
		return task;
	}

	@Test
	public void anInstalledPackagesIconGoesToTheHandlerUnlessCancelled() {
		task().run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0) instanceof Drawable);

		IconTask cancelled = task();
		// The task is cancelled before run(), so the idle below would deliver any message it still
		// sent.
		cancelled.cancel();
		cancelled.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.size());
	}
}
