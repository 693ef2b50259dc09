package com.alterel.util;

/**
 * A failure of the rules engine or the native scanner that the scans pass on to their caller.
 */
public class CMFailedException extends RuntimeException {
}
