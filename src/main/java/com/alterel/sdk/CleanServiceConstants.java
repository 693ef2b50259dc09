/*
 * Holds two state codes, idle 1 and busy 2, and the clean service's action string.
 */
package com.alterel.sdk;

public class CleanServiceConstants
{
  public static final int STATE_IDLE = 1;
  public static final int STATE_BUSY = 2;
  public static final String ACTION_CLEAN_SERVICE = "com.alterel.action.sdk.CleanService";
}
