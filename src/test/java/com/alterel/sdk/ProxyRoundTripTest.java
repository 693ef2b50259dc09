/*
 * Checks that every interface method's arguments and return value survive the trip to a stub that
 * records them in got. The cleaner interface is obtained through asInterface, while the three
 * callback interfaces use proxies built straight on their stubs. Because got keeps call order, one
 * list comparison per test checks values, order and nulls. The returns under test are an int, a
 * long beyond int range, a String array, a null array and booleans on both sides.
 */
package com.alterel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each proxy is built on a binder that leads to its stub, so every call crosses Binder.transact
 * with Parcels.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyRoundTripTest {
	private final List<Object> got = new ArrayList<Object>();

	@Test
	public void cleanerCallsArriveWithTheirArgumentsAndReturnTheirResults() throws Exception {
		// listFiles returns null for an empty path, so the null-array return is also carried back.
		final IKSCleaner$Stub stub = new IKSCleaner$Stub() {
			public int getVersion() { return 7; }
			public void cleanPath(String path, String name) { got.addAll(Arrays.asList(path, name)); }
			public void scanCache(int type, ICacheCallback callback) { got.addAll(Arrays.asList(type, callback)); }
			public void scanResidual(int type, IResidualCallback callback) { got.addAll(Arrays.asList(type, callback)); }
			public void registerAdDirCallback(IAdDirCallback callback) { got.add(callback); }
			// 1L << 40 is 1,099,511,627,776, beyond int range, so the long must arrive whole.
			public long getSize(String path) { got.add(path); return 1L << 40; }
			public String[] listFiles(String path) { got.add(path); return path.isEmpty() ? null : new String[] {"/a", "/b"}; }
		};
		// A binder of another process has no local interface: its calls reach the stub as Parcels.
		IKSCleaner proxy = IKSCleaner$Stub.asInterface(new Binder() {
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// The raw code, data, reply and flags go to the stub's own transact, so the stub's
				// dispatch does the decoding.
				return stub.transact(code, data, reply, flags);
			}
		});
		// This Binder has no local interface, so asInterface wraps it in a proxy instead of
		// returning the stub.
		assertTrue(proxy instanceof KSCleanerProxy);
		// These no-op callback stubs serve only as arguments. The final list expects these very
		// objects, so a local callback stub arrives as itself.
		ICacheCallback cache = new ICacheCallback$Stub() {
			public void setLimit(int v) {}
			public boolean isAllowed(String t, int v) { return false; }
			public void store(String a, String b, String c, boolean d, String e, String f) {}
			public void clear() {}
		};
		IResidualCallback residual = new IResidualCallback$Stub() {
			public void setLimit(int v) {}
			public boolean isAllowed(String t, int v) { return false; }
			public void report(String a, String b, boolean c, String d) {}
			public void clear() {}
		};
		assertEquals(7, proxy.getVersion());
		proxy.cleanPath("/p", "App");
		proxy.scanCache(3, cache);
		proxy.scanResidual(2, residual);
		// A null callback must arrive as null, not fail.
		proxy.scanCache(1, null);
		proxy.registerAdDirCallback(null);
		assertEquals(1L << 40, proxy.getSize("/s"));
		assertArrayEquals(new String[] {"/a", "/b"}, proxy.listFiles("pkg"));
		assertNull(proxy.listFiles(""));
		// The expected entries run in call order; the two nulls come from scanCache(1, null) and
		// registerAdDirCallback(null).
		assertEquals(Arrays.asList("/p", "App", 3, cache, 2, residual, 1, null, null, "/s", "pkg", ""), got);
	}

	@Test
	public void cacheCallbackCallsArriveWithTheirArguments() throws Exception {
		ICacheCallback proxy = new CacheCallbackProxy(new ICacheCallback$Stub() {
			public void setLimit(int v) { got.add(v); }
			public boolean isAllowed(String t, int v) { got.addAll(Arrays.asList(t, v)); return v > 1; }
			public void store(String a, String b, String c, boolean d, String e, String f) { got.addAll(Arrays.asList(a, b, c, d, e, f)); }
			public void clear() { got.add("clear"); }
		});
		proxy.setLimit(4);
		// The stub answers v > 1, so 1 gives false and 2 gives true, covering both boolean
		// results.
		assertFalse(proxy.isAllowed("x", 1));
		assertTrue(proxy.isAllowed("y", 2));
		proxy.store("L", "/f", "p", true, "", "d");
		// The empty string in the call before this one and the null here must come back unchanged
		// and distinct from each other.
		proxy.store("M", "/g", "q", false, "alert", null);
		proxy.clear();
		assertEquals(Arrays.asList(4, "x", 1, "y", 2, "L", "/f", "p", true, "", "d", "M", "/g", "q", false, "alert", null, "clear"), got);
	}

	@Test
	public void residualCallbackCallsArriveWithTheirArguments() throws Exception {
		IResidualCallback proxy = new ResidualCallbackProxy(new IResidualCallback$Stub() {
			public void setLimit(int v) { got.add(v); }
			public boolean isAllowed(String t, int v) { got.addAll(Arrays.asList(t, v)); return v > 1; }
			public void report(String a, String b, boolean c, String d) { got.addAll(Arrays.asList(a, b, c, d)); }
			public void clear() { got.add("clear"); }
		});
		proxy.setLimit(4);
		assertFalse(proxy.isAllowed("x", 1));
		assertTrue(proxy.isAllowed("y", 2));
		proxy.report("/f", "App", true, "");
		proxy.report("/g", "Other", false, "alert");
		proxy.clear();
		assertEquals(Arrays.asList(4, "x", 1, "y", 2, "/f", "App", true, "", "/g", "Other", false, "alert", "clear"), got);
	}

	@Test
	public void adDirCallbackCallsArriveWithTheirArguments() throws Exception {
		IAdDirCallback$Stub stub = new IAdDirCallback$Stub() {
			public void setLimit(int v) { got.add(v); }
			public boolean isAllowed(String t, int v) { got.addAll(Arrays.asList(t, v)); return v > 1; }
			public void report(String a, String b) { got.addAll(Arrays.asList(a, b)); }
			public void clear() { got.add("clear"); }
		};
		IAdDirCallback proxy = new AdDirCallbackProxy(stub);
		// asInterface on a local stub returns that same stub, without wrapping it.
		assertSame(stub, IAdDirCallback$Stub.asInterface(stub));
		proxy.setLimit(4);
		assertFalse(proxy.isAllowed("x", 1));
		assertTrue(proxy.isAllowed("y", 2));
		proxy.report("Ads", "/f");
		proxy.clear();
		assertEquals(Arrays.asList(4, "x", 1, "y", 2, "Ads", "/f", "clear"), got);
	}
}
