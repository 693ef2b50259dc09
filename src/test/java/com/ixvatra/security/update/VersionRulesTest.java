/*
 * Tests the version-rule helpers. An INI text loads with its sections kept in file order, with
 * blank lines and lines starting with ";" or "#" skipped. VersionInfo reads its fields from one
 * named section, and VersionUtils orders dotted version strings by number.
 */
package com.ixvatra.security.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.StringReader;
import java.util.Arrays;

public class VersionRulesTest {

	@Test
	public void theIniGivesSectionsInOrderAndTheirValues() {
		VersionIni ini = new VersionIni();
		// The padded line " path_data = data/x " is read back as "data/x", and "url=a=b" keeps
		// "a=b", so a line splits at its first "=" only.
		assertTrue(ini.load(new StringReader("; comment\n[data]\n path_data = data/x \n\n# note\n[rules]\ntype=3\nurl=a=b\n")));
		assertEquals(Arrays.asList("data", "rules"), Arrays.asList(ini.getSections().toArray()));
		assertEquals("data/x", ini.getValue("data", "path_data"));
		assertEquals("a=b", ini.getValue("rules", "url"));
		// A key from another section, or a section that is absent, gives null rather than an empty
		// string.
		assertNull(ini.getValue("rules", "path_data"));
		assertNull(ini.getValue("none", "type"));
		VersionInfo info = new VersionInfo();
		info.load(ini, "rules");
		assertEquals(3, info.type);
		// With no file name key in "rules", the loaded fileName stays null.
		assertNull(info.fileName);
	}

	@Test
	public void anIniWithALineOutsideItsFormDoesNotLoad() {
		// The first text has a key before any section header; the second has a line with no "=".
		assertFalse(new VersionIni().load(new StringReader("key=value\n[data]\n")));
		assertFalse(new VersionIni().load(new StringReader("[data]\njust text\n")));
	}

	@Test
	public void versionsCompareAsNumbersPartByPart() {
		assertTrue(VersionUtils.compare("1.10", "1.9") > 0);
		assertTrue(VersionUtils.compare("1.9", "1.10") < 0);
		// Missing parts count as zero, so "2" equals "2.0" while "2.0.1" is greater.
		assertEquals(0, VersionUtils.compare("2", "2.0"));
		assertTrue(VersionUtils.compare("2.0.1", "2") > 0);
		// A null version sorts below any non-null one, and two nulls are equal.
		assertTrue(VersionUtils.compare("1", null) > 0);
		assertTrue(VersionUtils.compare(null, "1") < 0);
		assertEquals(0, VersionUtils.compare(null, null));
	}
}
