/*
 * Holds one application's details for a list: its ApplicationInfo, label, paths, priority, scan
 * state and counters. Every item has KIND_SYSTEM, reports its label as its name, and sorts
 * priority-0 items first and then newest time first.
 */
package com.app.cleaner.item;

import android.content.pm.ApplicationInfo;

public class AppItem extends BaseItem {
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_SCANNING = 1;
	public static final int STATE_DONE = 2;
	
	private ApplicationInfo appInfo;
	private String label;
	private String description;
	private String dataPath;
	private String apkPath;
	private int priority;
	
	/**
	 * New items start as STATE_SCANNING, not STATE_IDLE.
	 */
	private int state = STATE_SCANNING;
	
	/**
	 * compareByTime orders by the inherited time field, not by this timestamp.
	 */
	private long timestamp = 0;
	
	/**
	 * flag and level are set only together, through setFlagAndLevel.
	 */
	private byte flag = 0;
	private int level = 0;
	
	private int count = 0;
	
	public AppItem() {
		super(KIND_SYSTEM);
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	
	public String getDataPath() {
		return dataPath;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
	
	public String getApkPath() {
		return apkPath;
	}
	
	/**
	 * compareByTime only asks whether the priority is 0; other values are not ranked against each
	 * other.
	 */
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public ApplicationInfo getAppInfo() {
		return appInfo;
	}
	
	public void setAppInfo(ApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	public String getPackageName() {
		// Null while no ApplicationInfo is set.
		return appInfo == null ? null : appInfo.packageName;
	}
	
	public String getLabel() {
		return label;
	}
	
	@Override
	public String getName() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public void setFlagAndLevel(byte flag, int level)
	{
		this.flag = flag;
		this.level = level;
	}
	
	public byte getFlag()
	{
		return this.flag;
	}
	
	public int getLevel()
	{
		return this.level;
	}
	
	public void setCount(int count)
	{
		this.count = count;
	}
	
	public int getCount()
	{
		return this.count;
	}
	
    /**
     * 比较方法：优先级为0的排在前面，其余按时间排序
     * @param obj 被比较的Item对象
     * @return 为负的话，排在参数object之前；为正的话，排在参数object之后；为0的话，跟参数object相等
     */
	@Override
    public int compareByTime(BaseItem obj) {
    	// A null argument counts as equal. Any other argument must be an AppItem, or the cast
    	// throws ClassCastException.
    	if (obj == null) {
    		return 0;
    	} else {
        	// An item of priority 0 sorts before one of another priority; two of the same kind
        	// go by time.
        	if (this.getPriority() == 0 && ((AppItem)obj).getPriority() != 0) {
        		return -1;
        	} else if (((AppItem)obj).getPriority() == 0 && this.getPriority() != 0) {
        		return 1;
        	} else {
        		// Newer time sorts first. If the other time is 5000 and this time is 2000, the
        		// result is positive, so this item sorts after.
        		return Long.compare(((AppItem)obj).time, this.time);
        	}
    	}
    }
}
