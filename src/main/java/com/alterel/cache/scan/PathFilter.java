/*
 * Single-method predicate deciding whether a path string is accepted.
 */
package com.alterel.cache.scan;

public abstract interface PathFilter
{
  public abstract boolean accept(String path);
}
