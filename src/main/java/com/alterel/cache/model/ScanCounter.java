/*
 * Process-wide tally of scan results, kept in one lazily created shared instance. Callers add to
 * separate counters for files, folders, junk, caches, APKs, logs, temp files and residue. reset
 * zeroes all of them and drops the shared instance, so the next getInstance builds a new one.
 */
package com.alterel.cache.model;

public class ScanCounter {
    private static ScanCounter instance = null;
    private int fileCount;
    private int dirCount;
    private int junkCount;
    private int cacheCount;
    private int apkCount;
    private int logCount;
    private int tempCount;
    private int residualCount;
    
    /**
     * Creates the instance on the first call and returns that same object until reset clears it.
     */
    public static ScanCounter getInstance() {
        if (instance == null) {
            instance = new ScanCounter();
        }
        return instance;
    }
    
    public int getFileCount() {
        return fileCount;
    }
    /**
     * The value is added as given, so a negative value lowers the count, and a sum past
     * Integer.MAX_VALUE wraps to a negative int.
     */
    public void addFileCount(int value) {
        this.fileCount += value;
    }
    
    public int getDirCount() {
        return dirCount;
    }
    public void addDirCount(int value) {
        this.dirCount += value;
    }
    
    public int getJunkCount() {
        return junkCount;
    }
    public void addJunkCount(int value) {
        this.junkCount += value;
    }
    
    public int getCacheCount() {
        return cacheCount;
    }
    public void addCacheCount(int value) {
        this.cacheCount += value;
    }
    
    public int getApkCount() {
        return apkCount;
    }
    public void addApkCount(int value){
        this.apkCount += value;
    }
    
    public int getLogCount() {
        return logCount;
    }
    public void addLogCount(int value){
        this.logCount += value;
    }
    
    public int getTempCount() {
        return tempCount;
    }
    public void addTempCount(int value){
        this.tempCount += value;
    }
    
    public int getResidualCount() {
        return residualCount;
    }
    public void addResidualCount(int value){
        this.residualCount += value;
    }
    
    public void reset() {
        fileCount = 0;
        dirCount = 0;
        junkCount = 0;
        cacheCount = 0;
        apkCount = 0;
        logCount = 0;
        tempCount = 0;
        residualCount = 0;
        
        // A reference obtained earlier still points at the old, now zeroed object, while
        // getInstance hands out a fresh one.
        instance = null;
    }
}
