/*
 * Reorders a list or an array prefix in place so that its nTop largest elements, by natural order
 * or by a comparator, end up in ascending order in the last nTop slots. Each public overload
 * returns false for empty or invalid input, sorts a two-element range directly, and for three or
 * more elements wraps the data in an IndexedSortable and calls selectTop. selectTop builds a
 * max-heap over the whole range. extractTop then repeatedly swaps the root to the end of a
 * shrinking heap, so the order of the elements left in front is unspecified.
 */
package com.alterel.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeapSort {
    public static boolean partialSort(final List target, final int nTop) {
        if (null == target || target.isEmpty () || nTop <= 0) {
            return false;
        }
        boolean ok = true;
        switch (target.size()) {
            case 1:
                ok = true;
                break;
            case 2:
                Collections.sort(target);
                break;
            default:
                ok = HeapSort.selectTop(new ListSortable(target), nTop);
                break;
        }
        return ok;
    }

    public static boolean partialSort(final List target, final Comparator comp, final int nTop) {
        if (null == target || target.isEmpty () || null == comp || nTop <= 0) {
            return false;
        }
        boolean ok = true;
        switch (target.size()) {
            case 1:
                ok = true;
                break;
            case 2:
                Collections.sort(target, comp);
                break;
            default:
                ok = HeapSort.selectTop(new ComparatorListSortable(target, comp), nTop);
                break;
        }
        return ok;
    }

    public static boolean partialSort(final Comparable[] target, final int nTop) {
        return partialSort(target, target.length, nTop);
    }

    /**
     * Only indices 0 to count-1 take part, so a caller can partially sort a filled prefix of a
     * larger array.
     */
    public static boolean partialSort(final Comparable[] target, final int count, final int nTop) {
        if (null == target || count <= 0 || nTop <= 0) {
            return false;
        }
        boolean ok = true;
        switch (count) {
            case 1:
                ok = true;
                break;
            case 2:
                Arrays.sort(target, 0, 2);
                break;
            default:
                ok = HeapSort.selectTop(new ComparableArraySortable(target, count), nTop);
                break;
        }
        return ok;
    }

    public static boolean partialSort(final Object[] target, final int nTop, final Comparator comp) {
        return partialSort(target, target.length, nTop, comp);
    }

    public static boolean partialSort(final Object[] target, final int count, final int nTop,
                                      final Comparator comp) {
        if (null == target || count <= 0 || null == comp || nTop <= 0) {
            return false;
        }
        boolean ok = true;
        switch (count) {
            case 1:
                ok = true;
                break;
            case 2:
                Arrays.sort(target, 0, 2, comp);
                break;
            default:
                ok = HeapSort.selectTop(new ComparatorArraySortable(target, count, comp), nTop);
                break;
        }
        return ok;
    }

    /**
     * The heap is stored in array order: node k has children 2k+1 and 2k+2 and parent (k-1)/2. For
     * k=3 the children are 7 and 8, and parentIndex gives 3 for both of them.
     */
    private static final int leftChild(final int k) {
        return (k << 1) + 1;
    }

    private static final int rightChild(final int k) {
        return (k << 1) + 2;
    }

    private static final int parentIndex(final int k) {
        return (k - 1) >> 1;
    }

    /**
     * Moves the element at fromIndex down, each step swapping it with its larger child, until no
     * child within size() compares greater. Returns true once the element settles.
     */
    private static boolean siftDown(final IndexedSortable target, final int fromIndex) {
        int k = fromIndex;
        int largerChildIndex = 0;
        final int count = target.size ();
        do {
            final int left = leftChild(k);
            final int right = rightChild(k);
            largerChildIndex = k;
            if (left < count) {
                if (target.compare(largerChildIndex, left) < 0) {
                    largerChildIndex = left;
                }
            }
            if (right < count) {
                if (target.compare(largerChildIndex, right) < 0) {
                    largerChildIndex = right;
                }
            }
            if (largerChildIndex == k) {
                break;
            }
            else {
                target.swap(largerChildIndex, k);
                k = largerChildIndex;
            }
        } while (true);
        return true;
    }

    /**
     * Sifts down every parent, from the last one back to the root. With count 5, parentIndex(4) is
     * 1, so indices 1 and then 0 are sifted, which leaves the maximum at 0.
     */
    private static boolean buildHeap(final IndexedSortable target) {
        final int count = target.size ();
        int lastParentIndex = HeapSort.parentIndex(count - 1);
        while (lastParentIndex >= 0) {
            if (!HeapSort.siftDown(target, lastParentIndex)) {
                return false;
            }
            --lastParentIndex;
        }
        return true;
    }

    /**
     * Each pass swaps the maximum at 0 into slot size()-1, then shrinks the heap by one and
     * restores it from the root. For count 5 and nTop 2, the largest lands at 4, the heap shrinks
     * to 4, the second largest lands at 3, and the loop stops before shrinking again. When nTop is
     * at least the size, the loop runs until shrink() reaches zero, which fully sorts the range.
     */
    private static boolean extractTop(final IndexedSortable target, int nTop) {
        boolean siftDownOk = true;
        do {
            target.swap(0, target.size() - 1);
            --nTop;
            if (nTop <= 0 || target.shrink() <= 0) {
                siftDownOk = true;
                break;
            }
            siftDownOk = HeapSort.siftDown(target, 0);
        } while (siftDownOk);
        return siftDownOk;
    }

    /**
     * Requires a size of at least 3 because the public overloads handle one and two elements
     * themselves. The heap must be complete before extraction starts.
     */
    private static boolean selectTop(final IndexedSortable target, final int nTop) {
        boolean ok = false;
        if (null != target && target.size() >= 3 && nTop != 0) {
            ok = HeapSort.buildHeap(target);
            if (ok) {
                ok = HeapSort.extractTop(target, nTop);
            }
        }
        return ok;
    }

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private HeapSort() {
    }

}
