package com.alterel.common;

/**
 * Texts of the rules database in the user's language, by table, column and the row's srsid. The
 * project ships no translated texts, so a row's own text is the text.
 */
public class TextLookup {
	public static String lookup(String table, String column, int srsid, String text) {
		return text;
	}
}
