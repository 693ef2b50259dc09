/*
 * Application subclass that publishes itself as a static singleton, records the start-up locale,
 * initializes AppInfoHolder, loads the bundled version.ini into CacheUpdater, and lazily makes a
 * main-thread Handler.
 */
package com.ixvatra.security;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.app.cleaner.cache.CacheUpdater;
import com.ixvatra.security.update.VersionIni;
import com.ixvatra.security.util.AppInfoHolder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

public class MoSecurityApplication extends Application {
	private Locale locale = null;
	private Handler mainHandler = null;
	private static MoSecurityApplication instance;

	public static MoSecurityApplication getInstance() {
		return instance;
	}

	public MoSecurityApplication() {
		// Set in the constructor so getInstance works before onCreate runs.
		instance = this;

	}

	@Override
	public void onCreate() {
		super.onCreate();

		this.locale = (getResources() != null && getResources()
				.getConfiguration() != null) ? getResources()
				.getConfiguration().locale : null;
		AppInfoHolder.getInstance().init(getApplicationContext());

		// The data files of the version table, the rules database among them, are put in place
		// before any scan needs them.
		VersionIni versionTable = new VersionIni();
		// If version.ini is missing or unreadable the IOException is printed and CacheUpdater is
		// not initialized; try-with-resources closes the reader either way.
		try (Reader reader = new InputStreamReader(getAssets().open("version.ini"), "utf-8")) {
			if (versionTable.load(reader))
				CacheUpdater.getInstance().init(versionTable, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Locale getLocale() {
		// Falls back to the current configuration when onCreate found no locale.
		if (this.locale == null)
			return getResources().getConfiguration().locale;
		else
			return this.locale;
	}

	/**
	 * Synchronized so concurrent first calls create only one Handler.
	 */
	public synchronized Handler getMainHandler() {
		if (this.mainHandler == null) {
			Looper mainLooper = getMainLooper();
			this.mainHandler = new Handler(mainLooper);
		}

		return this.mainHandler;
	}
}
