package com.ixvatra.security.update;

/**
 * One data file's section of the version table: its type (3 is a database) and its file name.
 */
public class VersionInfo {
	public int type = 0;
	public String fileName = null;

	public void load(VersionIni table, String section) {
		String value = table.getValue(section, "type");
		type = value == null ? 0 : Integer.parseInt(value);
		fileName = table.getValue(section, "filename");
	}
}
