/*
 * Serializable snapshot of a scan's outcome: a result code that reads UNKNOW until it is set, plus
 * a count and a float progress that both start at 0.
 */
package com.alterel.cache.model;

import java.io.Serializable;

public class ScanStatus implements Serializable {

    private static final long serialVersionUID = -2089291366515665201L;

    private int count;
    private float progress;
    private ResultCode code = ResultCode.UNKNOW;

    public ResultCode getCode() {
        return code;
    }

    public void setCode(ResultCode code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

}
