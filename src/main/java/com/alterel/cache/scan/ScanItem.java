/*
 * Base for sortable scan results. compareTo casts its argument and delegates to the subclass's
 * compareItem, so comparing with a non-ScanItem throws ClassCastException. A separate flag lets
 * hasSize tell a size explicitly set to 0 from one never set. Priority is fixed at construction
 * and runs from 0 (highest) to 4 (lowest).
 */
package com.alterel.cache.scan;

public abstract class ScanItem
  implements Comparable
{
  public static final int PRIORITY_HIGHEST = 0;
  public static final int PRIORITY_HIGH = 1;
  public static final int PRIORITY_NORMAL = 2;
  public static final int PRIORITY_LOW = 3;
  public static final int PRIORITY_LOWEST = 4;
  protected boolean selected = false;
  protected boolean visible = true;
  protected boolean sizeSet = false;
  protected long size = 0L;
  private int priority;

  public ScanItem(int priority)
  {
    this.priority = priority;
  }

  public abstract int compareItem(ScanItem other);

  @Override
  public int compareTo(Object other)
  {
    return compareItem((ScanItem) other);
  }

  public int getPriority()
  {
    return this.priority;
  }

  public abstract String getLabel();

  public long getSize()
  {
    return this.size;
  }

  public boolean hasSize()
  {
    return this.sizeSet;
  }

  public boolean isSelected()
  {
    return this.selected;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public void setSize(long size)
  {
    this.sizeSet = true;
    this.size = size;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
}
