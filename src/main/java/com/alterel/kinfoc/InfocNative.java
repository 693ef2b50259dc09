/*
 * Declares a single static native method whose body comes from a JNI library.
 */
package com.alterel.kinfoc;

public class InfocNative
{
  public static native byte[] a(String profile, String event, String index, int time, String summary);
}
