/*
 * Wraps the app's default SharedPreferences in typed getters and setters, each bound to one of the
 * key constants above or to a key built from a prefix or suffix plus a caller-supplied name. Every
 * write goes through an Editor and commit(), so the value is on disk before the setter returns.
 * Most methods named consume follow one pattern: they read a flag that defaults to true, write
 * false the first time, and return the old value, so only the first call sees true. A few keys
 * append the current version name, an activity class name or a package name, giving one flag per
 * version, class or package. A packed day stamp from getTodayStamp keeps the daily cleaned size
 * tied to the calendar day.
 */
package com.ixvatra.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.alterel.locale.LanguageCountry;
import com.alterel.request.ScanRequest;
import com.ixvatra.security.util.AppInfoHolder;

import java.util.Calendar;

public class AppPreferences {
	/**
	 * Prepended to caller keys by setIfcpdsValue and getIfcpdsValue, so those entries keep apart
	 * from the fixed keys.
	 */
	private static final String ifcpdsPrefix = "ifcpds_";
	private static final String nvfstPrefix = "nvfst_";
	private static final String updateDateRecordKey = "UpdateDateRecord";
	private static final String todayCleanedSizeKey = "TodayCleanedSize";
	private static final String dayTimeOfTodayCleanedSizeKey = "DayTimeOfTodayCleanedSize";
	private static final String lastBugFeedCountKey = "LastBugFeedCount";
	private static final String lastBugFeedTimeKey = "LastBugFeedTime";
	private static final String uploadedRootDirMatchKey = "uploadedrootdirmatch";
	private static final String appVersionCodeKey = "AppVersionCode";
	
	private static final String soVersionKey = "SoVersion";
	
	private static final String firstLauncheMainActivityKey = "isFirstLauncheMainActivity";
	/**
	 * Followed by the fully qualified activity class name, giving each activity class its own
	 * opened flag.
	 */
	private static final String activityOpenedPrefix = "activity_opened_";
	/**
	 * Never used alone; the current version name is appended, so each version name has its own
	 * flag.
	 */
	private static final String firstLauncheAboutActivityKey = "isFirstLauncheAboutActivity";
	private static final String firstToFunctionIntroduceKey = "isFirstToFunctionIntroduce";
	private static final String haveCleanedJunkStandardKey = "isHaveCleanedJunkStandard";
	private static final String haveCleanedJunkAdvancedKey = "isHaveCleanedJunkAdvanced";
	private static final String remindAddRemainCacheItems2IgnoreKey = "isRemindAddRemainCacheItems2Ignore";
	private static final String remindAddRemainTaskItems2IgnoreKey = "isRemindAddRemainTaskItems2Ignore";
	private static final String cleanRubbishDialogAlertKey = "clean_rubbish_dialog_alert_set_key";
	private static final String remindCarefulCleanBigfileKey = "is_remind_carefull_clean_bigfile";
	private static final String cleanSmsDialogAlertKey = "clean_sms_dialog_alert_set_key";
	private static final String cleanSearchHistoryDialogAlertKey = "clean_search_history_dialog_alert_set_key";
	private static final String cleanCallLogDialogAlertKey = "clean_call_log_dialog_alert_set_key";
	private static final String firstInstallShortCutKey = "isFirstInstallShortCut";
	private static final String firstEnterAlteRelKey = "isFirstEnterAlteRel";
	private static final String firstEnterProcManergerKey = "isFirstEnterProcManerger";
	private static final String firstInstallClearProcessShortcutKey = "isFirstInstallClearProcessShortcut";
	private static final String firstInstallKey = "isFirstInstall";
	private static final String reportRootInfoBeforeKey = "isReportRootInfoBefore";
	private static final String reportCacheFileInfoBeforeKey = "isReportCacheFileInfoBefore";
	private static final String reportScanCacheFileInfoBeforeKey = "isReportScanCacheFileInfoBefore";
	private static final String reportScanApkInfoBeforeKey = "isReportScanApkInfoBefore";
	private static final String reportScanUnusedInfoBeforeKey = "isReportScanUnusedInfoBefore";
	private static final String firstReportCacheCleanKey = "isFirstReportCacheClean";
	private static final String firstReportCacheCleanedKey = "isFirstReportCacheCleaned";
	private static final String firstReportCacheScanKey = "isFirstReportCacheScan";
	private static final String firstReportCacheScannedKey = "isFirstReportCacheScanned";
	private static final String firstReportAndroidDataSubFoldersInfoKey = "isFirstReportAndroidDataSubFoldersInfo";
	private static final String firstReportProviderAuthorityInfoKey = "isFirstReportProviderAuthorityInfo";
	private static final String firstReportStorageREInfoKey = "isFirstReportStorageREInfo";
	private static final String firstToucherClickKey = "isFirstToucherClick";
	private static final String needShowProcSystemTipKey = "isNeedShowProcSystemTip";
	private static final String firstShowRateUsDialogKey = "is_first_show_rate_us_dialog";
	private static final String updateLibDateRecordKey = "UpdateLibDateRecord";
	private static final String startupAutoupdateKey = "public_preference_startup_autoupdate";
	private static final String startupAutoupdateInWifiModelKey = "public_preference_startup_autoupdate_in_wifi_model";
	private static final String notifyUnuseLongtimeKey = "notify_unuse_longtime";
		
	private static final String totalCleanedSizeKey = "TotalCleanedSize";
	private static final String allowedReportInfoKey = "isAllowedReportInfo";
	private static final String needReportFileBrowserInfoKey = "needReportFileBrowserInfo";
	
	private static final String memNotifyMinPercentageKey = "MemNotifyMinPercentage";
	private static final String killprocessScreenoffKey = "killprocess_screenoff";
	private static final String killprocessScreenoffToastKey = "killprocess_screenoff_toast";
	private static final String freeramSrceenoffKey = "freeram_srceenoff";
	private static final String memUsedReminderKey = "mem_used_reminder";
	private static final String movingReminderKey = "moving_reminder";
	private static final String cleanCacheSwitchKey = "clean_cache_switch";
	private static final String cleanCacheTimeKey = "clean_cache_time";
	private static final String cleanCacheSizeKey = "clean_cache_size";
	private static final String languageSelectedKey = "language_selected";
	private static final String countrySelectedKey = "country_selected";
	private static final String notifyMemUsedTimeKey = "NotifyMemUsedTime";
	private static final String checkPushIntervalTimeKey = "CheckPushIntervalTime";
	private static final String cacheScanIntervalTimeKey = "CacheScanIntervalTime";
	private static final String recommendTaskCleanTimeKey = "RecommendTaskCleanTime";
	private static final String insufficientStorageNotifyTimeKey = "InsufficientStorageNotifyTime";
	private static final String funcRecomScanFinishTimeKey = "FuncRecomScanFinishTime";
	private static final String apkCleanReminderPushKey = "ApkCleanReminderPush";
	/**
	 * Used as a suffix after a package name, giving one timestamp per package.
	 */
	private static final String funcLastUsedTimeKey = "FuncLastUsedTime";
	private static final String lastReportStorageUsageInfoTimeKey = "LastReportStorageUsageInfoTime";
	/**
	 * Caller keys for getFieldValue and setFieldValue get this prefix, so key "name" is stored as
	 * "fv_name".
	 */
	private static final String fieldValuePrefix = "fv_";
	/**
	 * Caller keys for the recent-app times get this prefix.
	 */
	private static final String recentAppPrefix = "ra_";
	private static final String appChannelIdKey = "appChannelId";
	private static final String appConfigFlagKey = "AppConfigFlag";
	/**
	 * Used as a suffix after a package name, like hasInternalPushFlagKey below.
	 */
	private static final String internalPushShowFlagKey = "InternalPushShowFlag";
	private static final String hasInternalPushFlagKey = "HasInternalPushFlag";
	
	private static final String cleanAppDataExampleKey = "CleanAppDataExample";
	private static final String campaignTrackingTimeKey = "CampaignTrackingTime";
	/**
	 * Unlike the two push keys above, this one comes before the package name.
	 */
	private static final String newRecommendFlagKey = "NewRecommendFlag";
	private static final String crashFeedbackIntervalKey = "CrashFeedbackInterval";
	private static final String infocReportAvailableKey = "InfocReportAvailable";
	
	/**
	 * Overwritten with the application context on every getInstance call, not only the first.
	 */
	static Context appContext = null;

	/**
	 * Static, so it is filled once per process by the first instance built, and later
	 * constructions leave it as is.
	 */
	private static String dataDir = null;
	private final SharedPreferences prefs;
	/** Held here, since the preferences keep their listeners only weakly. */
	private final PrefsChangeListener changeListener = new PrefsChangeListener(this);

	/**
	 * Registers the change listener on every construction; the listener field is final, so it
	 * stays reachable as long as this object does.
	 */
	AppPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.registerOnSharedPreferenceChangeListener(changeListener);
		if (dataDir == null) {
			dataDir = AppHelper.getVersionLabel(context);
		}
	}
	
	/**
	 * The context must be non-null, since getApplicationContext is called on it before the
	 * holder's instance is returned.
	 */
	public static AppPreferences getInstance(Context context) {
		appContext = context.getApplicationContext();
		return AppPreferencesHolder.INSTANCE;
	}

	/**
	 * Carries the request out before returning.
	 */
	public void submit(ScanRequest request) {
		request.run();
	}

	/**
	 * Returns true until markActivityOpened has run for the same class; the key uses getName, so
	 * classes with the same simple name in different packages get separate flags.
	 */
	public boolean isFirstActivityOpen(Class activityClass) {
		return !prefs.getBoolean( activityOpenedPrefix + activityClass.getName(), false);
	}

	public void markActivityOpened(Class activityClass) {
		saveBoolean(activityOpenedPrefix + activityClass.getName(), true);
	}
	public boolean isRemindAddRemainCacheItems2Ignore() {
		return prefs.getBoolean(remindAddRemainCacheItems2IgnoreKey, true);
	}

	/**
	 * Unlike most consume methods the stored flag defaults to false and is returned inverted: the
	 * first call finds false, stores true and returns true; every later call returns false until
	 * resetFirstLauncheMainActivity runs.
	 */
	public boolean consumeFirstLauncheMainActivity() {
		boolean launched = prefs.getBoolean(firstLauncheMainActivityKey, false);
		saveBoolean(firstLauncheMainActivityKey,  true);
		return !launched;
	}
	
	/**
	 * Puts the flag back to false, so the next consumeFirstLauncheMainActivity returns true again.
	 */
	public void resetFirstLauncheMainActivity(){
		saveBoolean(firstLauncheMainActivityKey,  false);
	}
   
	/**
	 * Returns true only after setFirstLauncheAboutActivityShown has run under the same version
	 * name; after the version name changes, the new key has never been written and this returns
	 * false.
	 */
	public boolean isFirstLauncheAboutActivity() {
		return prefs.getBoolean(firstLauncheAboutActivityKey + AppInfoHolder.getInstance().getVersionName(), false);
	}
	
	public void setFirstLauncheAboutActivityShown() {
		saveBoolean(firstLauncheAboutActivityKey + AppInfoHolder.getInstance().getVersionName(), true);
	}
	
	/**
	 * False until setHaveCleanedJunkStandard has stored true.
	 */
	public boolean isHaveCleanedJunkStandard() {
    	return prefs.getBoolean(haveCleanedJunkStandardKey,  false);
    }
	
	public void setHaveCleanedJunkStandard() {
    	saveBoolean(haveCleanedJunkStandardKey, true);
    }	
	
	/**
	 * Same as the standard flag, under its own key.
	 */
	public boolean isHaveCleanedJunkAdvanced() {
    	return prefs.getBoolean(haveCleanedJunkAdvancedKey,  false);
    }
	
	public void setHaveCleanedJunkAdvanced() {
    	saveBoolean(haveCleanedJunkAdvancedKey, true);
    }

	/**
	 * Written inline with an editor; the effect matches saveBoolean.
	 */
	public void setRemindAddRemainCacheItems2Ignore(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(remindAddRemainCacheItems2IgnoreKey, flag);
		editor.commit();
	}
	
	public boolean isRemindAddRemainTaskItems2Ignore() {
		return prefs.getBoolean(remindAddRemainTaskItems2IgnoreKey, true);
	}

	public void setRemindAddRemainTaskItems2Ignore(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(remindAddRemainTaskItems2IgnoreKey, flag);
		editor.commit();
	}
	
	/**
	 * Each dialog-alert flag reads true when never written, so the alert shows until a setter
	 * stores false.
	 */
	public boolean isCleanRubbishDialogAlert() {
    	return prefs.getBoolean(cleanRubbishDialogAlertKey,  true);
    }

    public void setCleanRubbishDialogAlert(boolean showAlert) {

		Editor editor = prefs.edit();
		editor.putBoolean(cleanRubbishDialogAlertKey,  showAlert);
		editor.commit();
    }
    
    public boolean isRemindCarefulCleanBigfile() {
    	return prefs.getBoolean(remindCarefulCleanBigfileKey,  true);
    }
        
    public void setRemindCarefulCleanBigfile(boolean showAlert) {        
        Editor editor = prefs.edit();
        editor.putBoolean(remindCarefulCleanBigfileKey,  showAlert);
        editor.commit();
    }
    
    public boolean isCleanSmsDialogAlert() {
    	return prefs.getBoolean(cleanSmsDialogAlertKey,  true);
    }

    public void setCleanSmsDialogAlert(boolean showAlert) {
    	 
		Editor editor = prefs.edit();
		editor.putBoolean(cleanSmsDialogAlertKey,  showAlert);
		editor.commit();
    }
    
    public boolean isCleanSearchHistoryDialogAlert() {
    	return prefs.getBoolean(cleanSearchHistoryDialogAlertKey,  true);
    }

    public void setCleanSearchHistoryDialogAlert(boolean showAlert) {
    	 
		Editor editor = prefs.edit();
		editor.putBoolean(cleanSearchHistoryDialogAlertKey,  showAlert);
		editor.commit();
    }
    
    public boolean isCleanCallLogDialogAlert() {
    	return prefs.getBoolean(cleanCallLogDialogAlertKey,  true);
    }

    public void setCleanCallLogDialogAlert(boolean showAlert) {
    	 
		Editor editor = prefs.edit();
		editor.putBoolean(cleanCallLogDialogAlertKey,  showAlert);
		editor.commit();
    }

	/**
	 * First call reads the default true, commits false and returns true; every later call reads
	 * false, writes nothing and returns false.
	 */
	public boolean consumeFirstInstallShortCut() {
		boolean flag = prefs.getBoolean(firstInstallShortCutKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(firstInstallShortCutKey, false);
			editor.commit();
		}
		return flag;
	}
	
	/**
	 * Same consume pattern: true once, then false.
	 */
	public boolean consumeFirstEnterAlteRel() {
		boolean flag = prefs.getBoolean(firstEnterAlteRelKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(firstEnterAlteRelKey, false);
			editor.commit();
		}
		return flag;
	}
	
	/**
	 * Same consume pattern under its own key.
	 */
	public boolean consumeFirstEnterProcManerger() {
		boolean flag = prefs.getBoolean(firstEnterProcManergerKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(firstEnterProcManergerKey, false);
			editor.commit();
		}
		return flag;
	}
	
   public boolean consumeFirstInstallClearProcessShortcut() {
        boolean flag = prefs.getBoolean(firstInstallClearProcessShortcutKey, true);
        if(flag) {
	      Editor editor = prefs.edit();
	      editor.putBoolean(firstInstallClearProcessShortcutKey,  false);
	      editor.commit();
        }
        return flag;
    }

    /**
     * True only on the first call for this data; later calls return false without writing.
     */
    public boolean consumeFirstInstall() {
        boolean flag = prefs.getBoolean(firstInstallKey, true);
        if(flag) {
	      Editor editor = prefs.edit();
	      editor.putBoolean(firstInstallKey,  false);
	      editor.commit();
        }
        return flag;
    }

	/**
	 * Consume pattern: the first call returns true and stores false.
	 */
	public boolean consumeReportRootInfoBefore() {
		boolean flag = prefs.getBoolean(reportRootInfoBeforeKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(reportRootInfoBeforeKey,  false);
			editor.commit();
		}
		return flag;
	}

	/**
	 * Defaults to true, and reading never changes it; only setReportCacheFileInfoBefore does.
	 */
	public boolean isReportCacheFileInfoBefore() {
		return prefs.getBoolean(reportCacheFileInfoBeforeKey, true);
	}

	public void setReportCacheFileInfoBefore(boolean reported) {
		saveBoolean(reportCacheFileInfoBeforeKey, reported);
	}
	 
	/**
	 * Consume pattern under its own key.
	 */
	public boolean consumeReportScanApkInfoBefore() {
		boolean flag = prefs.getBoolean(reportScanApkInfoBeforeKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(reportScanApkInfoBeforeKey,  false);
			editor.commit();
		}
		return flag;
	}
	
	public boolean consumeReportScanUnusedInfoBefore() {
		boolean flag = prefs.getBoolean(reportScanUnusedInfoBeforeKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(reportScanUnusedInfoBeforeKey,  false);
			editor.commit();
		}
		return flag;
	}

	/**
	 * Consume pattern; the Cleaned variant below has a separate key.
	 */
	public boolean consumeFirstReportCacheClean() {
		boolean flag = prefs.getBoolean(firstReportCacheCleanKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(firstReportCacheCleanKey,  false);
			editor.commit();
		}
		return flag;
	}

	/**
	 * Consume pattern; the Scanned variant below has a separate key.
	 */
	public boolean consumeFirstReportCacheScan() {
		boolean flag = prefs.getBoolean(firstReportCacheScanKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(firstReportCacheScanKey,  false);
			editor.commit();
		}
		return flag;
	}
	
	/**
	 * Defaults to true until setNeedShowProcSystemTip stores false.
	 */
	public boolean isNeedShowProcSystemTip() {
		return prefs.getBoolean(needShowProcSystemTipKey, true);
	}
	
	public void setNeedShowProcSystemTip(boolean value) {
		saveBoolean(needShowProcSystemTipKey, value);
	}

	/**
	 * Shares its key with isFirstShowRateUsDialog and setFirstShowRateUsDialogShown: once either
	 * this or the setter has stored false, this returns false.
	 */
	public boolean consumeFirstShowRateUsDialog() {
		boolean flag = prefs.getBoolean(firstShowRateUsDialogKey, true);
		if(flag){
			saveBoolean(firstShowRateUsDialogKey, false);
		}
		return flag;
	}
	
	/**
	 * Reads the same flag as consumeFirstShowRateUsDialog without clearing it.
	 */
	public boolean isFirstShowRateUsDialog() {
		return prefs.getBoolean(firstShowRateUsDialogKey, true);
	}
	
	public void setFirstShowRateUsDialogShown() {
		saveBoolean(firstShowRateUsDialogKey, false);
	}
	
	/**
	 * Writes through saveBoolean rather than an inline editor; the result is the same.
	 */
	public boolean consumeReportScanCacheFileInfoBefore() {
		boolean flag = prefs.getBoolean(reportScanCacheFileInfoBeforeKey, true);
		if (flag) {
			saveBoolean(reportScanCacheFileInfoBeforeKey,  false);
		}
		return flag;
	}

	public boolean consumeFirstReportCacheScanned() {
		boolean flag = prefs.getBoolean(firstReportCacheScannedKey, true);
		if (flag) {
			saveBoolean(firstReportCacheScannedKey,  false);
		}
		return flag;
	}
	
	public boolean consumeFirstReportCacheCleaned() {
		boolean flag = prefs.getBoolean(firstReportCacheCleanedKey, true);
		if (flag) {
			Editor editor = prefs.edit();
			editor.putBoolean(firstReportCacheCleanedKey,  false);
			editor.commit();
		}
		return flag;
	}
	/**
	 * Both autoupdate flags read true when the key has never been written.
	 */
	public boolean isPublicPreferenceStartupAutoupdate() {
		return prefs.getBoolean(startupAutoupdateKey, true);
	}
	
	public boolean isStartupAutoupdateInWifiModel() {
		return prefs.getBoolean(startupAutoupdateInWifiModelKey, true);
	}

	public void setUpdateDateRecord(long val){
		Editor editor = prefs.edit();
		editor.putLong(updateDateRecordKey, val);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no record has been stored.
	 */
	public long getUpdateDateRecord(){
		return prefs.getLong(updateDateRecordKey, 0L);
	}
	
	public void setUpdateLibDateRecord(long value) {
		saveLong(updateLibDateRecordKey, value);
	}
	public long getUpdateLibDateRecord() {
		return prefs.getLong(updateLibDateRecordKey, 0L);		
	}
	
	/**
	 * Returns 0 when never set.
	 */
	public long getNotifyUnuseLongtime() {
		long notifyUnuseLongtime = prefs.getLong(notifyUnuseLongtimeKey, 0L);
		return notifyUnuseLongtime;
	}
	
	public void setNotifyUnuseLongtime(long notifyUnuseLongtime) {
		saveLong(notifyUnuseLongtimeKey, notifyUnuseLongtime);
	}	
	/**
	 * A null or empty key or value is ignored with no write, so an entry can't be set to empty
	 * here. For example key "a" with value "v" is stored under "ifcpds_a".
	 */
	public void setIfcpdsValue(String key, String value) {
		if (key != null && !key.equals("") && value != null && !value.equals("")) {
			key = ifcpdsPrefix + key;
			saveString(key, value);
		}
	}
	/**
	 * No null check: a null key becomes "ifcpds_null" through string concatenation; an absent
	 * entry reads as "".
	 */
	public String getIfcpdsValue(String key) {
		key = ifcpdsPrefix + key;
		return prefs.getString(key,  "");
	}
	
	/**
	 * The key is used raw, with no prefix, so it shares one namespace with the fixed keys;
	 * setLongByKey does the same.
	 */
	public void setLongValue(String key, long value) {
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public long getLongValue(String key) {
		return prefs.getLong(key, 0L);
	}
		
	/**
	 * Null or empty input returns before any write, so the stored version can't be cleared through
	 * this method.
	 */
	public void setSoVersion(String soVersion){
		if (soVersion == null || soVersion.length() == 0){
			return;
		}
		Editor editor = prefs.edit();
		editor.putString(soVersionKey, soVersion);
		editor.commit();		
	}	
	
	/**
	 * Returns "" when no version has been stored.
	 */
	public String getSoVersion() {
		return prefs.getString(soVersionKey, "");
	}	
	
	/**
	 * The day stamp and the size go into one commit, so the stored size always belongs to the
	 * stored day.
	 */
	public void setTodayCleanedSize(long val) {
		int day = getTodayStamp();
		Editor editor = prefs.edit();
		editor.putInt(dayTimeOfTodayCleanedSizeKey, day);
		editor.putLong(todayCleanedSizeKey, val);
		editor.commit();
	}

	/**
	 * If the stored stamp differs from today's, the value is from an earlier day: it commits 0
	 * with today's stamp and returns 0. The default stamp 0 never equals a real day's stamp, so
	 * the first call ever resets too. Later calls on the same day read the stored size.
	 */
	public long getTodayCleanedSize() {
		long val = 0L;
		int day = getTodayStamp();
		if (prefs.getInt( dayTimeOfTodayCleanedSizeKey, 0) != day) {
			setTodayCleanedSize(0L);
		} else {
			val = prefs.getLong(todayCleanedSizeKey, 0L);
		}
		return val;
	}

	// Packs year, month and day of month into one int per calendar day
	private int getTodayStamp(){
		// Uses Calendar.getInstance, so the day follows the device's default time zone.
		int day = 0;
		Calendar calendar = Calendar.getInstance();
		// Month (0 to 11) fits in 4 bits and day of month (1 to 31) in 5, so the stamp is year*512
		// + month*32 + date and distinct days never collide. Example: year 10, month 3, date 7
		// gives ((160 + 3) << 5) = 5216, plus 7 = 5223.
		day = ((calendar.get(Calendar.YEAR) << 4) + calendar.get(Calendar.MONTH)) << 5;
		day += calendar.get(Calendar.DATE);
		return day;
	}
	
	/**
	 * Overwrites the total; any adding up is left to the caller.
	 */
	public void setTotalCleanedSize(long val) {
		Editor editor = prefs.edit();
		editor.putLong(totalCleanedSizeKey, val);
		editor.commit();
	}
	
	public long getTotalCleanedSize() {
		return prefs.getLong(totalCleanedSizeKey, 0L);
	}
	
	/** 
	 * Last Bug Feed Count
	 */
	public void setLastBugFeedCount(int count) {
		Editor editor = prefs.edit();
		editor.putInt(lastBugFeedCountKey, count);
		editor.commit();
	}

	/**
	 * Returns 0 when no count has been stored.
	 */
	public int getLastBugFeedCount() {
		return prefs.getInt(lastBugFeedCountKey, 0);
	}

	public void setUploadedRootDirMatch(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(uploadedRootDirMatchKey, flag);
		editor.commit();
	}

	/**
	 * Reads false when never set.
	 */
	public boolean isUploadedRootDirMatch() {
		return prefs.getBoolean(uploadedRootDirMatchKey, false);
	}

	/** 
	 * Last Bug Feed time
	 */
	public void setLastBugFeedTime(long count) {
		Editor editor = prefs.edit();
		editor.putLong(lastBugFeedTimeKey, count);
		editor.commit();
	}

	public long getLastBugFeedTime() {
		return prefs.getLong(lastBugFeedTimeKey, 0l);
	}	
	
	/**
	 * Returns -1 when never written, so an unset time can be told apart from 0.
	 */
	public long getCheckPushIntervalTime() {
		return prefs.getLong(checkPushIntervalTimeKey, -1l);
	}

	/**
	 * The Long is unboxed by putLong, so a null argument throws NullPointerException and nothing
	 * is committed.
	 */
	public void setCheckPushIntervalTime(Long value) {
		Editor editor = prefs.edit();
		editor.putLong(checkPushIntervalTimeKey, value);
		editor.commit();
	}
	
	/**
	 * Same -1 default for the unset case.
	 */
	public long getNotifyMemUsedTime() {
		return prefs.getLong(notifyMemUsedTimeKey, -1l);
	}

	/**
	 * Same unboxing rule: the argument must not be null.
	 */
	public void setNotifyMemUsedTime(Long value) {
		Editor editor = prefs.edit();
		editor.putLong(notifyMemUsedTimeKey, value);
		editor.commit();
	}
	/**
	 * Returns -1 when never written.
	 */
	public long getRecommendTaskCleanTime() {
		return prefs.getLong(recommendTaskCleanTimeKey, -1l);
	}

	public void setRecommendTaskCleanTime(Long value) {
		Editor editor = prefs.edit();
		editor.putLong(recommendTaskCleanTimeKey, value);
		editor.commit();
	}
	
	/**
	 * Returns -1 when never written.
	 */
	public long getInsufficientStorageNotifyTime() {
		return prefs.getLong(insufficientStorageNotifyTimeKey, -1l);
	}

	public void setInsufficientStorageNotifyTime(Long value) {
		Editor editor = prefs.edit();
		editor.putLong(insufficientStorageNotifyTimeKey, value);
		editor.commit();
	}
	
	/**
	 * Returns -1 when never written.
	 */
	public long getFuncRecomScanFinishTime() {
		return prefs.getLong(funcRecomScanFinishTimeKey, -1l);
	}

	public void setFuncRecomScanFinishTime(Long value) {
		Editor editor = prefs.edit();
		editor.putLong(funcRecomScanFinishTimeKey, value);
		editor.commit();
	}
	/**
	 * Returns -1 when never written, although the name reads like a flag.
	 */
	public long getApkCleanReminderPush() {
		return prefs.getLong(apkCleanReminderPushKey, -1l);
	}
	public void setApkCleanReminderPush(Long value) {
		Editor editor = prefs.edit();
		editor.putLong(apkCleanReminderPushKey, value);
		editor.commit();
	}
	
	/**
	 * The key is the package name followed by the suffix, for example "p" gives
	 * "pFuncLastUsedTime"; -1 when unset.
	 */
	public long getFuncLastUsedTime(String pkgName) {
		return prefs.getLong(pkgName + funcLastUsedTimeKey, -1l);
	}

	/**
	 * Same key scheme as the getter; a null package name becomes the text "null" in the key.
	 */
	public void setFuncLastUsedTime(String pkgName, Long l) {
		Editor editor = prefs.edit();
		editor.putLong(pkgName + funcLastUsedTimeKey, l);
		editor.commit();
	}
	
	/**
	 * Returns -1 when never written.
	 */
	public long getCacheScanIntervalTime() {
		return prefs.getLong(cacheScanIntervalTimeKey, -1l);
	}

	public void setCacheScanIntervalTime(Long value) {
		Editor editor = prefs.edit();
		editor.putLong(cacheScanIntervalTimeKey, value);
		editor.commit();
	}
	/**
	 * Reads the same raw-key entries as getStringPref; "" when absent.
	 */
	public String getStringValue(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * Writes the same raw-key entries as setStringPref.
	 */
	public void setStringValue(String key, String value) {
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Returns 90 when no value has been stored.
	 */
	public int getMemNotifyMinPercentage() {
		return prefs.getInt(memNotifyMinPercentageKey, 90);
	}
	
	public void setMemNotifyMinPercentage(int value) {
		Editor editor = prefs.edit();
		editor.putInt(memNotifyMinPercentageKey, value);
		editor.commit();
	}	
	 
	public String getStringPref(String key) {
		return prefs.getString(key, "");
		
	}

	public void setStringPref(String key, String value) {
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Reads true when never written; no method here changes it.
	 */
	public boolean isAllowedReportInfo() {
		return prefs.getBoolean(allowedReportInfoKey, true);
	}
	
	/**
	 * True until consumeFirstToucherClick runs.
	 */
	public boolean isFirstToucherClick() {
		return prefs.getBoolean(firstToucherClickKey, true);
	}
	
	/**
	 * The "fv_" prefix keeps these apart from raw-key strings; "" when absent.
	 */
	public String getFieldValue(String key){
		return prefs.getString(fieldValuePrefix + key, "");
	}
	
	public void setFieldValue(String key, String value){
		Editor editor = prefs.edit();
		editor.putString(fieldValuePrefix + key, value);
		editor.commit();
	}
	
	/**
	 * Unlike the other consume methods it writes false on every call and returns nothing; read the
	 * state with isFirstToucherClick.
	 */
	public void consumeFirstToucherClick(){
		Editor editor = prefs.edit();
		editor.putBoolean(firstToucherClickKey, false);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no time was stored for this key.
	 */
	public long getRecentAppTime(String key) {
		return prefs.getLong(recentAppPrefix + key, 0);
	}	

	public void setRecentAppTime(String key, long time) {
		Editor editor = prefs.edit();
		editor.putLong(recentAppPrefix + key, time);
		editor.commit();
	}
	
	public void setKillprocessScreenoff(boolean value) {
		saveBoolean(killprocessScreenoffKey, value);
	}
	
	/**
	 * Reads false when never set.
	 */
	public boolean isKillprocessScreenoff() {
		return prefs.getBoolean(killprocessScreenoffKey, false);
	}
	
	public void setKillprocessScreenoffToast(boolean value) {
		saveBoolean(killprocessScreenoffToastKey, value);
	}
	
	public boolean isKillprocessScreenoffToast() {
		return prefs.getBoolean(killprocessScreenoffToastKey, false);
	}
	
	public void setMovingReminder(boolean value) {
		saveBoolean(movingReminderKey, value);
	}
	
	/**
	 * Reads true when never set, as does isMemUsedReminder.
	 */
	public boolean isMovingReminder() {
		return prefs.getBoolean(movingReminderKey, true);
	}
	
	public void setMemUsedReminder(boolean value) {
		saveBoolean(memUsedReminderKey, value);
	}
	
	public boolean isMemUsedReminder() {
		return prefs.getBoolean(memUsedReminderKey, true);
	}
	public void setFreeramSrceenoff(int value) {
		Editor editor = prefs.edit();
		editor.putInt(freeramSrceenoffKey, value);
		editor.commit();
	}
	
	/**
	 * Returns 0 when never set.
	 */
	public int getFreeramSrceenoff() {
		return prefs.getInt(freeramSrceenoffKey, 0);
	}
	
	public void setCleanCacheSwitch(boolean value) {
		saveBoolean(cleanCacheSwitchKey, value);
	}
	
	/**
	 * Reads true when never set.
	 */
	public boolean isCleanCacheSwitch() {
		return prefs.getBoolean(cleanCacheSwitchKey, true);
	}
	
	public void setCleanCacheTime(int value) {
		saveInt(cleanCacheTimeKey, value);
	}
	
	/**
	 * A stored value, or the fallback when nothing is stored, that equals the DEFAULT constant
	 * ignoring case is replaced by the device locale's language or country. So saving the DEFAULT
	 * constant makes the setting follow the system locale. The context must be non-null, since it
	 * is used for the locale and the result.
	 */
	public LanguageCountry loadLanguageConfig(Context c) {
		String lang = prefs.getString(languageSelectedKey, LanguageCountry.DEFAULT_LANGUAGE);
		String country = prefs.getString(countrySelectedKey, LanguageCountry.DEFAULT_COUNTRY);
		if (lang.equalsIgnoreCase(LanguageCountry.DEFAULT_LANGUAGE)) {
			lang = c.getResources().getConfiguration().locale.getLanguage();
		}
		if (country.equalsIgnoreCase(LanguageCountry.DEFAULT_COUNTRY)) {
			country = c.getResources().getConfiguration().locale.getCountry();
		}
		return new LanguageCountry(c, lang, country);
	}
	
	/**
	 * Writes language and country, each in its own commit.
	 */
	public void saveLanguageConfig(LanguageCountry lsd) {
		saveString(languageSelectedKey,  lsd.getLanguage());
		saveString(countrySelectedKey, lsd.getCountry());
	}

	/**
	 * Returns 3 when never set.
	 */
	public int getCleanCacheTime() {
		return prefs.getInt(cleanCacheTimeKey, 3);
	}
	
	public void setCleanCacheSize(int value) {
		saveInt(cleanCacheSizeKey, value);
	}

	/**
	 * Returns 300 when never set.
	 */
	public int getCleanCacheSize() {
		return prefs.getInt(cleanCacheSizeKey, 300);
	}
	
	public void setAppVersionCode(int versionCode) {
		saveInt(appVersionCodeKey, versionCode);
	}

	/**
	 * Returns 0 when no version code has been stored.
	 */
	public int getAppVersionCode() {
		return prefs.getInt(appVersionCodeKey, 0);
	}

    /**
     * Returns -1 when never written.
     */
    public long getLastReportStorageUsageInfoTime() {
        return prefs.getLong(lastReportStorageUsageInfoTimeKey, -1l);
    }

    /**
     * Unboxed into saveLong, so the argument must not be null.
     */
    public void setLastReportStorageUsageInfoTime(Long value) {
        saveLong(lastReportStorageUsageInfoTimeKey, value);
    }

	/**
	 * Consume pattern: true on the first call, then false.
	 */
	public boolean consumeNeedReportFileBrowserInfo() {
		boolean flag = prefs.getBoolean(needReportFileBrowserInfoKey, true);
		if (flag) {
			saveBoolean(needReportFileBrowserInfoKey,  false);
		}
		return flag;
	}

	/**
	 * Consume pattern under its own key.
	 */
	public boolean consumeFirstReportAndroidDataSubFoldersInfo() {
		boolean flag = prefs.getBoolean(firstReportAndroidDataSubFoldersInfoKey, true);
		if (flag) {
			saveBoolean(firstReportAndroidDataSubFoldersInfoKey,  false);
		}
		return flag;
	}

	public boolean consumeFirstReportProviderAuthorityInfo() {
		boolean flag = prefs.getBoolean(firstReportProviderAuthorityInfoKey, true);
		if (flag) {
			saveBoolean(firstReportProviderAuthorityInfoKey,  false);
		}
		return flag;
	}

	/**
	 * Consume pattern under its own key.
	 */
	public boolean consumeFirstReportStorageREInfo() {
		boolean flag = prefs.getBoolean(firstReportStorageREInfoKey, true);
		if (flag) {
			saveBoolean(firstReportStorageREInfoKey,  false);
		}
		return flag;
	}

    public void setAppChannelId(int appChannelId) {
        saveInt(appChannelIdKey, appChannelId);
    }

    /**
     * Returns 0 when never set, as does getAppConfigFlag.
     */
    public int getAppChannelId() {
        return prefs.getInt(appChannelIdKey, 0);
    }
	
	public void setAppConfigFlag(int appConfigFlag) {
		saveInt(appConfigFlagKey, appConfigFlag);
	}
	public int getAppConfigFlag() {
		return prefs.getInt(appConfigFlagKey, 0);
	}
	
	/**
	 * The key is the package name followed by the suffix, for example "p" gives
	 * "pInternalPushShowFlag".
	 */
	public void setInternalPushShowFlag(String packageName, boolean value) {
		saveBoolean(packageName + internalPushShowFlagKey, value);
	}
	
	/**
	 * Reads false for any package never set.
	 */
	public boolean isInternalPushShowFlag(String packageName) {
		return prefs.getBoolean(packageName + internalPushShowFlagKey, false);
	}
	
	public void setHasInternalPushFlag(String packageName, boolean value) {
		saveBoolean(packageName + hasInternalPushFlagKey, value);
	}
	
	/**
	 * Reads false for any package never set.
	 */
	public boolean hasInternalPushFlag(String packageName) {
		return prefs.getBoolean(packageName + hasInternalPushFlagKey, false);
	}
	
	/**
	 * Same raw-key write as setLongValue; both pairs use the same entries.
	 */
	public void setLongByKey(String key, long value) {
		saveLong(key, value);
	}

	public long getLongByKey(String key) {
		return prefs.getLong(key,  0L);
	}

	public void setCleanAppDataExample(boolean flag) {
		saveBoolean(cleanAppDataExampleKey, flag);
	}
	
	/**
	 * Reads true when never set.
	 */
	public boolean isCleanAppDataExample() {
		return prefs.getBoolean(cleanAppDataExampleKey, true);
	}
	
	
	/**
	 * Returns -1 when never written.
	 */
	public long getCampaignTrackingTime() {
		return prefs.getLong(campaignTrackingTimeKey, -1l);
	}
	
	public void setNewRecommendFlag(String pkgName, boolean flag) {
		saveBoolean(newRecommendFlagKey + pkgName, flag);
	}
	
	/**
	 * Reads true for any package not yet written, so a new package starts flagged.
	 */
	public boolean isNewRecommendFlag(String pkgName) {
		return prefs.getBoolean(newRecommendFlagKey + pkgName, true);
	}	

	/**
	 * Returns 0 when never set.
	 */
	public long getCrashFeedbackInterval() {
		return prefs.getLong(crashFeedbackIntervalKey, 0);
	}
	public void setCrashFeedbackInterval(long interval) {
		saveLong(crashFeedbackIntervalKey, interval);
	}	
	/**
	 * Joins both values with a hyphen: time 1500 and flag "1" are stored as "1500-1".
	 */
	public void setInfocReportAvailable(long time, String flag) {
        saveString(infocReportAvailableKey, Long.toString(time) + "-" + flag);
    }

    /**
     * The default "0-1" has the same time-hyphen-flag shape as stored values.
     */
    public String getInfocReportAvailable() {
        return prefs.getString(infocReportAvailableKey, "0-1");
    }
	/**
	 * The private save helpers all run one edit, put, commit sequence; commit writes to disk on
	 * the calling thread before returning.
	 */
	private void saveBoolean(String key, boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	private void saveLong(String key, long value) {
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	private void saveInt(String key, int value) {
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	private void saveString(String key, String value) {
		Editor editor = prefs.edit();
		editor.putString(key,  value);
		editor.commit();
	}

	/**
	 * Stores true under a key carrying the current version name, so it must be set again after the
	 * version name changes.
	 */
	public void setFirstToFunctionIntroduceShown() {
		Editor editor = prefs.edit();
	  	editor.putBoolean(firstToFunctionIntroduceKey + AppInfoHolder.getInstance().getVersionName(), true);
		editor.commit();
	}
	
	/**
	 * Returns false until setFirstToFunctionIntroduceShown has run under the current version name.
	 */
	public boolean isFirstToFunctionIntroduce() {
		return prefs.getBoolean(firstToFunctionIntroduceKey + AppInfoHolder.getInstance().getVersionName(), false);
	}

}
