/*
 * Adapts a List of Comparable elements to IndexedSortable for the heap code, comparing by natural
 * order and swapping through set. Its size is a separate counter that shrink lowers without
 * removing anything, so the heap works on a shrinking prefix while the list keeps every element.
 */
package com.alterel.common;

import java.util.List;

class ListSortable implements IndexedSortable {
    private final List items;
    private int size = 0;

    public ListSortable(final List target) {
        this.items = target;
        this.size = target.size();
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int shrink() {
        return --this.size;
    }

    @Override
    public int compare(final int i, final int j) {
        final Comparable a = (Comparable) this.items.get(i);
        return a.compareTo(this.items.get(j));
    }

    @Override
    public void swap(final int i, final int j) {
        Comparable a = (Comparable) this.items.get(i);
        this.items.set(i, this.items.get(j));
        this.items.set(j, a);
    }
}
