/*
 * Exercises TaskController without Android. Pause and suspend make isStop true and set the state
 * to 1 and 2, resume clears both, and a pause is not overridden by a later suspend. waitFor
 * returns at once but makes the next isStop block until the time passes or another thread changes
 * the state. Listeners bound into numbered slots hear each change until their slot is unbound.
 */
package com.alterel.cache.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskControllerTest {
	private final TaskController controller = new TaskController();

	@Test
	public void pauseAndSuspendStopUntilResume() {
		assertFalse(controller.isStop());
		controller.pause();
		assertTrue(controller.isStop());
		assertEquals(1, controller.getState());
		controller.suspend();
		// A suspend while paused leaves the state at 1.
		assertEquals(1, controller.getState());
		controller.resume();
		assertFalse(controller.isStop());
		controller.suspend();
		assertTrue(controller.isStop());
		assertEquals(2, controller.getState());
		// A wait requested while suspended leaves the state at 2.
		controller.waitFor(10);
		assertEquals(2, controller.getState());
	}

	@Test
	public void waitForHoldsTheNextCheckUntilTheTimeIsUpOrAWakeUp() throws Exception {
		// The delay falls on the next isStop, which must take at least 40,000,000 ns (40 ms). That
		// leaves 10 ms of slack for timer granularity, and the call then reports not stopped with
		// state 0.
		controller.waitFor(50);
		long start = System.nanoTime();
		assertFalse(controller.isStop());
		assertTrue(System.nanoTime() - start >= 40000000L);
		assertEquals(0, controller.getState());

		// After waitFor(0), isStop must block until the other thread pauses 50 ms later. If 0
		// meant no wait, the check would return false before the pause.
		controller.waitFor(0);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				controller.pause();
			}
		}.start();
		assertTrue(controller.isStop());
	}

	@Test
	public void listenersHearEachChangeUntilUnbound() {
		final List<String> heard = new ArrayList<String>();
		ScanStateListener listener = new ScanStateListener() {
			public void onPause() { heard.add("pause"); }
			public void onWait(long millis) { heard.add("wait " + millis); }
			public void onResume() { heard.add("resume"); }
			public void onSuspend() { heard.add("suspend"); }
			public void onWakeUp() { heard.add("wake up"); }
		};
		// Null is refused with -1, and real listeners take the lowest free slot, so slot 0 is
		// reused after unbinding it.
		assertEquals(-1, controller.bindMonitor(null));
		assertEquals(0, controller.bindMonitor(listener));
		assertEquals(1, controller.bindMonitor(listener));
		controller.unbindMonitor(0);
		assertEquals(0, controller.bindMonitor(listener));
		// The same listener was bound twice. Each event appears once in heard, which shows that
		// only slot 0 remains bound.
		controller.unbindMonitor(1);
		controller.pause();
		controller.resume();
		controller.suspend();
		controller.resume();
		controller.waitFor(7);
		controller.wakeUp();
		// Unbinding before the last pause keeps that pause out of heard.
		controller.unbindMonitor(0);
		controller.pause();
		assertEquals(java.util.Arrays.asList("pause", "resume", "suspend", "resume", "wait 7", "wake up"), heard);
	}
}
