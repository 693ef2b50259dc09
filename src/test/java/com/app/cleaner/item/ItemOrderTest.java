/*
 * Checks the natural ordering of AppItem and CacheItem under Collections.sort. App items with
 * priority 0 come ahead of all others, and each group runs from newer time to older. Cache items
 * sort by title, with an empty title first.
 */
package com.app.cleaner.item;

import static org.junit.Assert.assertEquals;

import com.alterel.cache.model.CacheItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ItemOrderTest {

	private static AppItem app(int priority, long time) {
		AppItem item = new AppItem();
		item.setPriority(priority);
		item.setTime(time);
		return item;
	}

	private static CacheItem titled(String title) {
		CacheItem item = new CacheItem();
		item.setTitle(title);
		return item;
	}

	@Test
	public void appItemsOfPriorityZeroComeFirstAndEachKindGoesByNewerTime() {
		// newer's time, 3,000,000,000, is beyond int range (2,147,483,647) and must still sort
		// ahead of old at 0.
		AppItem zeroOld = app(0, 1000), zeroNew = app(0, 2000), old = app(5, 0), newer = app(5, 3000000000L);
		List<AppItem> items = new ArrayList<AppItem>(Arrays.asList(zeroNew, zeroOld, old, newer));
		Collections.sort(items);
		assertEquals(Arrays.asList(zeroNew, zeroOld, newer, old), items);
	}

	@Test
	public void cacheItemsGoByTitleWithAnEmptyTitleFirst() {
		CacheItem b = titled("b"), empty = titled(""), a = titled("A");
		List<CacheItem> items = new ArrayList<CacheItem>(Arrays.asList(b, empty, a));
		Collections.sort(items);
		// "A" (65) is below "b" (98) in plain code-point order too, so this order holds with or
		// without case folding.
		assertEquals(Arrays.asList(empty, a, b), items);
	}
}
