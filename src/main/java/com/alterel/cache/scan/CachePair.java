/*
 * Holds two public, mutable IconItem references; the constructor stores whatever is passed, null
 * included.
 */
package com.alterel.cache.scan;

import com.app.cleaner.item.IconItem;

public class CachePair {
  public IconItem left = null;
  public IconItem right = null;

  public CachePair(IconItem left, IconItem right) {
    this.left = left;
    this.right = right;
  }
}
