/*
 * Small package helpers. isPackageInstalled asks the PackageManager for a package's info and
 * reports false for null arguments or when the lookup throws. getLocaleString joins the app
 * locale's language and country, as in en_US.
 */
package com.alterel.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixvatra.security.MoSecurityApplication;

public final class PackageUtils {

	/**
	 * As Java ints, 0xFFFFFFFF is -1 and 0xFFFFFFFE is -2.
	 */
	public static final int STATUS_OK = 0x00000000;
	public static final int STATUS_UNKNOWN = 0xFFFFFFFF;
	public static final int STATUS_ERROR = 0xFFFFFFFE;

	public static boolean isPackageInstalled(Context ctx,
			final String pkgname) {
		if ((null != ctx) && (null != pkgname)) {
			try {
				ctx.getPackageManager().getPackageInfo(pkgname,
				        PackageManager.GET_GIDS);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public static String getLocaleString() {
		// With an empty country the result keeps the underscore, as in en_.
		String languageString = MoSecurityApplication.getInstance().getLocale().getLanguage() + "_";
		String countryString = MoSecurityApplication.getInstance().getLocale().getCountry();
		String localeString = languageString + countryString;
		return localeString;
	}
}
