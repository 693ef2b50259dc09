/*
 * Loads the native library named by LIBRARY_NAME through the shared LibLoader and reports success
 * as a boolean, turning any thrown Exception or Error into false; the class lock serializes
 * callers.
 */
package com.alterel.common;

import com.ixvatra.security.loader.LibLoader;

/**
 * KCM工具库加负载
 */
public class KcmUtilLoader {

    public static final String LIBRARY_NAME = "kcmutil";

    public static synchronized boolean initKcmUtil(boolean release) {
        boolean ok = false;
        try {
            LibLoader.getInstance().load(LIBRARY_NAME);
            ok = true;
        } catch (Exception e) {
        } catch (Error e) {
        }
        return ok;
    }
}
