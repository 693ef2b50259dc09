/*
 * Holds pending directory paths in buckets of at most 24, with the newest bucket at the head of a
 * linked list.
 */
package com.alterel.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple queue for scanning directory tree
 */
class PathBatchQueue {
	static final int DEFAULT_BATCH_CAPACITY = 24;
	LinkedList batches = null;

	/**
	 * Null or empty lists are ignored; every element must be a String, as each is cast on insert.
	 */
	public void push(List paths) {
		if (paths == null || paths.isEmpty())
			return;
		if (batches == null)
			batches = new LinkedList();

		ArrayList bucket = null;
		if (batches.isEmpty()) {
			bucket = new ArrayList();
			batches.addFirst(bucket);
		} else {
			bucket = (ArrayList) batches.peek();
			if (bucket.size() >= DEFAULT_BATCH_CAPACITY) {
				bucket = new ArrayList();
				batches.addFirst(bucket);
			}
		}

		for (Iterator i = paths.iterator(); i.hasNext();) {
			if (bucket.size() >= DEFAULT_BATCH_CAPACITY) {
				bucket = new ArrayList();
				batches.addFirst(bucket);
			}

			bucket.add((String) i.next());
		}
	}

	/**
	 * Takes the last path of the head bucket, so the most recently pushed path comes out first,
	 * and drops the bucket once it empties; returns null when nothing is queued.
	 */
	public String pop() {
		if (isEmpty())
			return null;

		List bucket = (List) batches.peek();
		final int index = bucket.size() - 1;
		String elem = (String) bucket.get(index);
		bucket.remove(index);

		if (bucket.isEmpty())
			batches.removeFirst();
		return elem;
	}

	public boolean isEmpty() {
		if (batches == null || batches.isEmpty())
			return true;
		if (batches.size() > 1)
			return false;
		List b = (List) batches.peek();
		return b == null || b.isEmpty();
	}
}
