package com.ixvatra.security.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A version table in INI form: [section] lines, then key=value lines; blank lines and lines
 * starting with ';' or '#' are passed over. Sections keep the order of the file.
 */
public class VersionIni {
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * False when the reader fails, or a line is neither a section, a key=value pair inside one,
	 * nor a comment.
	 */
	public boolean load(Reader reader) {
		Map<String, String> section = null;
		try {
			BufferedReader lines = new BufferedReader(reader);
			for (String line = lines.readLine(); line != null; line = lines.readLine()) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
					continue;
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new LinkedHashMap<String, String>();
					sections.put(line.substring(1, line.length() - 1).trim(), section);
				} else if (section != null && eq > 0) {
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				} else {
					return false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public Set<String> getSections() {
		return sections.keySet();
	}

	/**
	 * Null when the section or the key is missing.
	 */
	public String getValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
