package com.alterel.locale;

import android.content.Context;

/**
 * The language and country of the app's texts.
 */
public class LanguageCountry {
	/** Stored while no language was chosen, so that the device's is used. */
	public static final String DEFAULT_LANGUAGE = "default";
	/** Stored while no country was chosen, so that the device's is used. */
	public static final String DEFAULT_COUNTRY = "default";

	private final String language;
	private final String country;

	public LanguageCountry(Context context, String language, String country) {
		this.language = language;
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}
}
