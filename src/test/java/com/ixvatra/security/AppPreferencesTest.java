/*
 * Checks AppPreferences in four areas. The one-shot consume flags answer true once and then false,
 * and a reset re-arms the main-activity flag. Today's cleaned size counts only for the current
 * calendar day of the default time zone. Per-package keys fall back to their own defaults for
 * unknown packages. The language follows the device locale until one is saved. Two tests change
 * the default time zone, which restoreZone puts back after each test.
 */
package com.ixvatra.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alterel.locale.LanguageCountry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A fresh AppPreferences on this test's own context: the app's singleton lives on from earlier
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AppPreferences prefs = new AppPreferences(context);
	/**
	 * Captured when the test instance is built, before any test changes the zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void consumeFlagsAnswerTrueOnceThenFalse() {
		assertTrue(prefs.consumeFirstInstall());
		assertFalse(prefs.consumeFirstInstall());
		assertTrue(prefs.consumeFirstReportStorageREInfo());
		assertFalse(prefs.consumeFirstReportStorageREInfo());
		assertTrue(prefs.consumeFirstLauncheMainActivity());
		assertFalse(prefs.consumeFirstLauncheMainActivity());
		prefs.resetFirstLauncheMainActivity();
		assertTrue(prefs.consumeFirstLauncheMainActivity());
	}

	@Test
	public void todaysCleanedSizeStartsAgainOnANewDay() {
		// The same instant falls on two calendar days 26 hours apart.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		assertEquals(0, prefs.getTodayCleanedSize());
		prefs.setTodayCleanedSize(500);
		assertEquals(500, prefs.getTodayCleanedSize());
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
		assertEquals(0, prefs.getTodayCleanedSize());
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		// Back on the first day the size is still 0, so the read on the other day cleared the
		// stored 500 instead of only hiding it.
		assertEquals(0, prefs.getTodayCleanedSize());
	}

	@Test
	public void perPackageKeysKeepPackagesApart() {
		prefs.setFuncLastUsedTime("a.b", 5L);
		prefs.setInternalPushShowFlag("a.b", true);
		prefs.setNewRecommendFlag("a.b", false);
		assertEquals(5L, prefs.getFuncLastUsedTime("a.b"));
		// An unset package reads -1 for time, false for the push flag and true for the recommend
		// flag.
		assertEquals(-1L, prefs.getFuncLastUsedTime("c.d"));
		assertTrue(prefs.isInternalPushShowFlag("a.b"));
		assertFalse(prefs.isInternalPushShowFlag("c.d"));
		assertFalse(prefs.isNewRecommendFlag("a.b"));
		assertTrue(prefs.isNewRecommendFlag("c.d"));
	}

	@Test
	public void theLanguageFollowsTheDeviceUntilOneIsChosen() {
		Locale device = context.getResources().getConfiguration().locale;
		LanguageCountry language = prefs.loadLanguageConfig(context);
		assertEquals(device.getLanguage(), language.getLanguage());
		assertEquals(device.getCountry(), language.getCountry());
		// The saved DEFAULT_COUNTRY reads back as the device's country, while the language becomes
		// fr.
		prefs.saveLanguageConfig(new LanguageCountry(context, "fr", LanguageCountry.DEFAULT_COUNTRY));
		language = prefs.loadLanguageConfig(context);
		assertEquals("fr", language.getLanguage());
		assertEquals(device.getCountry(), language.getCountry());
	}
}
