/*
 * Base for list items: a kind fixed by the subclass constructor, checked and enabled flags, and a
 * time with a flag that records whether setTime was called. Natural ordering is whatever the
 * subclass's compareByTime returns.
 */
package com.app.cleaner.item;

/**
 * 条目的基类，里面定义了选中、可用状态和时间，提供了获取名称和比较排序的抽象接口
 * 
 */
public abstract class BaseItem implements Comparable {

	public static final int KIND_NONE = 0;
	public static final int KIND_SYSTEM = 1;
	public static final int KIND_USER = 2;
	public static final int KIND_CACHE = 3;
	public static final int KIND_OTHER = 4;
	
	private int kind;
	
	protected boolean checked = false;
	protected boolean enabled = true;
	

	/**
	 * setTime turns this on even for a value of 0, which lets callers tell an unset time from a
	 * zero one.
	 */
	protected boolean timeSet = false;
	protected long time = 0;
	
	/**
	 * 按时间排序的比较方法，供子类override
	 * @param obj 被比较的Item对象
	 * @return 为负的话，排在参数object之前；为正的话，排在参数object之后；为0的话，跟参数object相等
	 */
	public abstract int compareByTime(BaseItem obj);
	
	/**
	 * 获取名称
	 * @return 返回该Item的名称
	 */
	public abstract String getName();
	
	/**
	 * 比较，目前是根据时间排序
	 */
	@Override
    public int compareTo(Object o) {
    	// The argument must be a BaseItem, or the cast throws ClassCastException; the raw
    	// Comparable lets the compiler check nothing here.
    	return compareByTime((BaseItem)o);
    }
    
    public BaseItem(int kind) {
    	this.kind = kind;
    }
    
	public int getKind() {
		return kind;
	}
    
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}
    
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.timeSet = true;
		this.time = time;
	}

	public boolean isTimeSet() {
		return timeSet;
	}
	
}
