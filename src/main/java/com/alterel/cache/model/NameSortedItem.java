/*
 * Serializable record keyed by a string, carrying an alias, a display name, a path, a summary, a
 * timestamp, a total and a count. Its natural order compares display names with a collator for the
 * Chinese locale, so sorted lists follow that locale's collation rather than raw character codes.
 */
package com.alterel.cache.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * 按名字（displayName）排序的条目。
 */
public class NameSortedItem implements Serializable, Comparable {
    
    private static final long serialVersionUID = -6665713355081465148L;

    /**
     * The argument is cast to NameSortedItem, so sorting a list that mixes in other types throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        return this.compareByDisplayName((NameSortedItem) obj);
    }
    
    private String key;
    public void setKey(String key) {
        this.key = key;
    } 

    public String getKey() {
        return this.key;
    }
    
    private String alias;
    public void setAlias(String alias) {
        this.alias = alias;
    } 

    public String getAlias() {
        return this.alias;
    }

    private String displayName;
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    } 

    public String getDisplayName() {
        return this.displayName;
    }
    
    //路径
    private String path;
    public void setPath(String path) {
        this.path = path;
    } 

    public String getPath() {
        return this.path;
    }
    
    private String summary;
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return this.summary;
    }
    
    /**
     * Starts at -1 rather than 0 until a timestamp is set.
     */
    private long timestamp = -1;
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
    
    private long total;
    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotal() {
        return this.total;
    }
    
    private int count;
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
    
    private int kind;
    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return this.kind;
    }

    /**
     * 按displayName的大小关系排序。
     */
    public int compareByDisplayName(NameSortedItem o) {
        // A new Collator is fetched on each call, and its result is negative, zero or positive
        // like any compare. It reads o.displayName directly, so a null o throws
        // NullPointerException.
        return Collator.getInstance( Locale.CHINA ).compare( this.displayName, o.displayName );
    }
    
}
