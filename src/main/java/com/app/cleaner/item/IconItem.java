/*
 * Holds an entry with a title and icon for a list, plus a path, package name, badge count, start
 * and end times, a summary and a list of extra text entries. Identity goes by package name alone:
 * equals and hashCode ignore all other fields, so two items of one package match in sets and maps.
 * Sorting is newest time first, and the name reported is the path.
 */
package com.app.cleaner.item;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 有图标和标题的条目
 * 
 */
public class IconItem extends BaseItem {

	public static final int SORT_NAME = 0;
	public static final int SORT_SIZE = 1;
	public static final int SORT_DATE = 2;
	public static final int SORT_COUNT = 3;

	public static final int MODE_IDLE = 0;
	public static final int MODE_SCANNING = 1;
	public static final int MODE_DONE = 2;
	public static final int MODE_ERROR = 3;
	public static final int MODE_CANCELLED = 4;
	public static final int MODE_PAUSED = 5;
	public static final int MODE_RESUMED = 6;
	
	private String title;
	private ImageView icon;
	/**
	 * Only stored and returned; compareByTime does not read it.
	 */
	private int sortKey = SORT_NAME;
	private int position;
	
	private String path;
	private String packageName;
	
	private int badgeCount = 0;
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Never null: it starts empty, and setSummary turns null into an empty string.
	 */
	private String summary = "";
	
	private List entries = new ArrayList();
	
	public IconItem ()
	{
		super(KIND_NONE);
	}

	/**
	 * 复制构造函数
	 * @param item 被复制的条目
	 */
	public IconItem(IconItem item) {
		// A copy always has KIND_NONE and its own entries list holding the same strings, while
		// icon and the other references are shared. The time value is copied but timeSet is not,
		// so the copy reports isTimeSet false until setTime is called.
		super(KIND_NONE);
		sortKey = item.sortKey;
		position = item.position;
		
		badgeCount = item.badgeCount;
		icon = item.icon;
		title = item.title;
		
		path = item.path;
		packageName = item.packageName;

		time = item.time;
		
		enabled = item.enabled;
		checked = item.checked;
		
		startTime = item.startTime;
		endTime = item.endTime;
		summary = item.summary;
		entries.addAll(item.entries);
	}

	/**
	 * 设置排序键值
	 */
	public void setSortKey(int key) {
		sortKey = key;
	}

	/**
	 * 获取排序键值
	 */
	public int getSortKey() {
		return sortKey;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * 增加辅助信息
	 */
	public void addEntry(String entry) {
		entries.add(entry);
	}

	/**
	 * 获得辅助信息列表
	 */
	public List getEntries() {
		// Returns the live list, so the caller's changes show up in this item.
		return entries;
	}

	public String getPath() {
		return path;
	}
	
	@Override
	public String getName() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public void setSummary(String summary) {
		this.summary = summary == null ? "" : summary;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Gives 31 * 1 + 0 = 31 for a null packageName, and 31 + packageName's hash otherwise,
		// which matches equals.
		result = prime * result
				+ ((packageName == null) ? 0 : packageName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An instance of a subclass never equals a plain IconItem.
		if (getClass() != obj.getClass())
			return false;
		IconItem other = (IconItem) obj;
		// Two null package names count as equal.
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		return true;
	}

	public ImageView getIcon() {
		return icon;
	}
	
	public void setIcon(ImageView icon) {
		this.icon = icon;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setBadgeCount(int cnt) {
		this.badgeCount = cnt;
	}
	
	public int getBadgeCount() {
		return this.badgeCount;
	}

    /**
     * 按时间排序的比较方法，时间较新的排在前面
     * @param object 被比较的Item对象
     * @return 为负的话，排在参数object之前；为正的话，排在参数object之后；为0的话，跟参数object相等
     */
	@Override
    public int compareByTime(BaseItem object) {
        // For example, this time 5000 and other 2000 gives -1, so this item sorts first. The
        // argument must be a non-null IconItem, or the cast or the field access throws.
        if (time > ((IconItem) object).time) {
            return -1;
        }
        
        if (time < ((IconItem) object).time) {
            return 1;
        }
        
        return 0;
    }
	
}
