/*
 * Serializable data holder for one cache entry, with plain getters and setters over name, title,
 * size, package name, times, selection and visibility state. Its natural order compares titles
 * while ignoring case, so sorted lists of these items follow their titles.
 */
package com.alterel.cache.model;

import java.io.Serializable;

public class CacheItem implements Serializable, Comparable  {
    
    /**
     * Fixed here so deserialization checks this value rather than one computed from the class
     * shape.
     */
    private static final long serialVersionUID = -3498260819936152076L;
    
    /**
     * The state codes run from 1 to 4, so an int left at its default 0 matches none of them.
     */
    public final static int STATE_NONE = 1;
    public final static int STATE_WAITING = 2;
    public final static int STATE_RUNNING = 3;
    public final static int STATE_DONE = 4;
    
    /**
     * The flag values are distinct bits meant to be combined: FLAG_SELECTED | FLAG_LOCKED gives
     * 0x03, and (flags & FLAG_LOCKED) != 0 tests one bit.
     */
    public final static int FLAG_NONE = 0x00;
    public final static int FLAG_SELECTED = 0x01;
    public final static int FLAG_LOCKED = 0x02;

    /**
     * The argument is cast to CacheItem, so comparing with another type throws ClassCastException.
     * A null argument reaches compareByTitle and yields 0.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareByTitle((CacheItem) o);
    }
    
    private String name;
    public void setName(String name) {
        this.name = name;
    } 

    public String getName() {
        return this.name;
    }

    private String title;
    public void setTitle(String title) {
        this.title = title;
    } 

    public String getTitle() {
        return this.title;
    }
    
    private long size;
    public void setSize(long size) {
        this.size = size;
    } 

    public long getSize() {
        return this.size;
    }
    
    //package name
    private String packageName;
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    } 

    public String getPackageName() {
        return this.packageName;
    }

    private String description;
    public void setDescription(String description) {
        this.description = description;
    } 

    public String getDescription() {
        return this.description;
    }
    
    //上次修改时间
    private long modifiedTime;
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    } 

    public long getModifiedTime() {
        return this.modifiedTime;
    }
    
    //选中状态
    private boolean selected = true;
    /**
     * New items start selected, because the field defaults to true until this is called.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Starts at 0, and setLevel stores any value without a range check.
     */
    private int level = 0;
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * This field is public and callers write it directly, with no setter; it starts at -1 instead
     * of 0.
     */
    public int priority = -1;
    
    private boolean hidden = false;
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return this.hidden;
    }
    
    private String path;
    public void setPath(String path){
        this.path = path;
    }
    public String getPath(){
        return this.path;
    }

    private boolean system = false;
    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isSystem() {
        return this.system;
    }

    private int type = 0;
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * 按Titie的大小关系排序。
     */
    public int compareByTitle(CacheItem o) {
        // Both titles must be non-null. The same object compares as 0. Otherwise case is
        // ignored, so "abc" sorts before "ABD", and an empty title sorts first.
        if (this == null || o == null || this == o) {
            return 0;
        } else {
            return this.title.compareToIgnoreCase(o.title);
        }
    }

}
