package com.alterel.cache.model;

/**
 * UNKNOW is the starting code of every ScanStatus.
 */
public enum ResultCode {
    /** 未知 */
    UNKNOW,
    /** 失败 */
    FAIL,
    /** 超时 */
    TIMELIMIT,
    ZERO_PROCESS,
    /** 成功 */
    SUCCESS
}
