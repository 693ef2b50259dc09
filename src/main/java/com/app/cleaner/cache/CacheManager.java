/*
 * Shares one ScanEngine, opened on PathUtils.getDatabasePath(), among callers and counts how many
 * hold it. getHelper raises refCount under lock and builds the engine on first use.
 * scheduleRelease queues a ReleaseTask that, eight seconds later, lowers the count under the same
 * lock and releases the engine at zero. Each successful getHelper should therefore be paired with
 * one scheduleRelease, and a getHelper within the delay reuses the open engine.
 */
package com.app.cleaner.cache;

import com.alterel.util.ScanEngine;
import com.ixvatra.security.update.PathUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 单例，管理扫描引擎，引用计数，延时释放
 * 
 */
public class CacheManager {
	/** Select SQL语句 */
	public static final String SQL_SELECT = " SELECT ";
	/** From SQL语句 */
	public static final String SQL_FROM = " FROM ";
	/** Where SQL语句 */
	public static final String SQL_WHERE = " WHERE ";
	/** Like SQL语句 */
	public static final String SQL_LIKE = " LIKE ";
	/** And SQL语句 */
	public static final String SQL_AND = " AND ";
	/** 隐私保护 */
	public static final String TABLE_PRIVACY = "privacy";
	/** 搜索历史 */
	public static final String TABLE_SEARCH_HISTORY = "searchhistory";
	/** 软件详情 */
	public static final String TABLE_SOFT_DETAIL = "softdetail";
	public static final String TABLE_ADV_FOLDER = "advfolder";
	public static final String TABLE_CACHE1 = "cache1";
	public static final String TABLE_CACHE2 = "cache2";
	/** 系统程序缓存 */
	public static final String TABLE_SYS_CACHE = "syscache";

	public static final String COLUMN_SRSID = "srsid";

	/** tip表 */
	public static final String TABLE_TIPS = "tips";

	/** 包名 */
	public static final String COLUMN_PKG_NAME = "pkgname";

	public static final String COLUMN_AUTHORITY = "authority";

	public static final String COLUMN_USELESS = "useless";

	/** 软件英文名称 */
	public static final String COLUMN_SOFT_ENGLISH_NAME = "softEnglishname";
	/** APK名称 */
	public static final String COLUMN_APK_NAME = "apkname";
	/** 文件路径 */
	public static final String COLUMN_FILE_PATH = "filepath";
	/** 应用类型 */
	public static final String COLUMN_STYPE = "stype";
	/** 主键 */
	public static final String COLUMN_ID = "_id";
	/** 提示信息 */
	public static final String COLUMN_ALERT_INFO = "alertInfo";
	/** 描述信息 */
	public static final String COLUMN_DESCRIBE_INFO = "describeinfo";
	/** 路径 */
	public static final String COLUMN_PATH = "path";

	/** 描述信息 */
	public static final String COLUMN_DESC = "desc";

	public static final String COLUMN_SL = "sl";
	
	public static final String COLUMN_ALERTINFO = "alertinfo";
	
	public static final String COLUMN_ITEM_NAME = "itemname";

	/**
	 * 子路径字段。
	 */
	public static final String COLUMN_SUB_PATH = "subpath";

	public static final String COLUMN_TYPE = "type";
	

	private static CacheManager instance = null;

	/**
	 * 引用计数
	 */
	static int refCount = 0;

	/**
	 * 引用同步锁
	 */
	final static Object lock = new Object();

	/**
	 * Open engine, or null before first use, after a failed init, or after release.
	 */
	private ScanEngine helper;
	
	private Timer timer = new Timer();

	private CacheManager() {
	}

	public static synchronized CacheManager getInstance() {
		if (null == instance) {
			instance = new CacheManager();
		}
		return instance;
	}


	/**
	 * 获取扫描引擎，引用计数
	 */
	public ScanEngine getHelper() {
		synchronized (lock) {
			// The count is raised first and taken back below when no engine could be made, so a
			// null result holds no reference and needs no scheduleRelease.
			refCount ++;

			if (helper == null) {
				helper = createHelper(PathUtils.getDatabasePath());
			}

			if (null == helper) {
				refCount --;
			}

			return helper;
		}
	}

	/**
	 * 创建扫描引擎
	 */
	private ScanEngine createHelper(String dataBaseFile) {
		try {
			ScanEngine helper = new ScanEngine();
			// Only an init result of 0 counts as success; any other code, or an exception, leaves
			// the field untouched and returns null.
			if (0 == helper.init(dataBaseFile)) {
				this.helper = helper;
				return this.helper;
			}
		} catch (Exception e) {
			// 确保catch到所有可能抛出的异常
			e.printStackTrace();
		}
		return null;
	}
	
	public void scheduleRelease() {
		try {
	    	TimerTask task = new ReleaseTask(this);
			// The delay is 8 * 1000 = 8000 ms. If the timer was cancelled, schedule throws
			// IllegalStateException, which is only logged, so the count then stays raised.
			timer.schedule(task, 8 * 1000);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ReleaseTask calls this while holding lock. helper is cleared only after the engine's release
	 * returns, so the next getHelper builds a fresh engine; an exception from release is dropped.
	 */
	final void release() {
		try {
    		if (null != helper) {
	        	helper.release();
	        	helper = null;
	    	}
		} catch (Exception ignored) {
			// 忽略释放时的异常
		}
	}
}
