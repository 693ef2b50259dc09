/*
 * Loads an application icon as a task and posts the Drawable to a handler as the obj of a single
 * message. Callers set the context, handler and package path before run. Mode 0 parses an APK file
 * through reflection on framework classes and builds a Resources object over its assets. Mode 1
 * asks the package manager about an installed package. A cancel flag is checked between steps, so
 * a cancelled task stops early and posts nothing.
 */
package com.alterel.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.ixvatra.security.loader.IconTask;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppIconLoader implements IconTask {
	private int mode = 0;
	private String packagePath;
	private Context context = null;
	private Handler handler = null;
	/**
	 * Once set, it is never cleared. Each step rechecks it and returns without posting.
	 */
	private boolean cancelled = false;

	public AppIconLoader(int modeIn) {
		mode = modeIn;
	}

	// Mode 0 reads the icon from an APK file, mode 1 from an installed package
	@Override
	public void run() {
		if (cancelled)
			return;

		// Any mode other than 0 or 1 does nothing and posts no message.
		if (mode == 0)
			resolveIcon();
		else if (mode == 1)
			sendIcon();
	}

	private void sendIcon() {
		Drawable drawable = loadIcon();
		// The message is posted even when the drawable is null (unless cancelled), so the handler
		// must accept a null obj.
		Message msg = handler.obtainMessage();
		msg.obj = drawable;

		if (!cancelled)
			handler.sendMessage(msg);
	}

	private Drawable loadIcon() {
		PackageManager pm = context.getPackageManager();
		if (this.cancelled)
			return null;

		PackageInfo packageInfo = null;
		try {
			// In this mode packagePath holds a package name, not a file path. A lookup failure is
			// printed and leaves the icon null.
			packageInfo = pm.getPackageInfo(packagePath, PackageManager.GET_GIDS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (this.cancelled)
			return null;

		Drawable drawable = null;
		if (packageInfo != null) {
			ApplicationInfo instInfo = packageInfo.applicationInfo;
			try {
				drawable = instInfo.loadIcon(pm);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}

		return drawable;
	}

	private void resolveIcon() {
		Drawable drawableInst = null;
		try {
			Class packageParserClass = Class
					.forName("android.content.pm.PackageParser");
			Constructor packageParserConstructor = packageParserClass
					.getConstructor(String.class);
			// The parser is built from the archive path. parsePackage is then looked up by its
			// file, path, metrics and flags signature, and any missing member falls into the outer
			// catch.
			Object packageParserObj = packageParserConstructor.newInstance(packagePath);
			if (this.cancelled)
				return;

			DisplayMetrics displayMetrics = new DisplayMetrics();
			displayMetrics.setToDefaults();
			Method packageParser_parseMethod = packageParserClass
					.getDeclaredMethod("parsePackage", new Class[] { File.class,
							String.class, DisplayMetrics.class, Integer.TYPE });

			Object[] args = new Object[] { new File(packagePath), packagePath,
					displayMetrics, 0 };

			if (this.cancelled)
				return;

			Object object = packageParser_parseMethod.invoke(packageParserObj, args);
			if (this.cancelled)
				return;

			// A null parse result or a null applicationInfo returns without posting any message,
			// unlike the fallback paths below.
			if (object == null)
				return;

			Field applicationInfoField = object.getClass().getDeclaredField(
					"applicationInfo");
			if (applicationInfoField.get(object) == null)
				return;

			ApplicationInfo applicationInfo = (ApplicationInfo) applicationInfoField
					.get(object);
			if (this.cancelled)
				return;

			// Build a Resources object backed by the APK's own assets
			Class assetMagClz = Class.forName("android.content.res.AssetManager");
			// A fresh AssetManager pointed at the APK lets the APK's own resource ids resolve. The
			// current context's metrics and configuration are reused to select densities.
			Object assetMag = assetMagClz.newInstance();
			Method assetMag_addAssetPathMethod = assetMagClz.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			assetMag_addAssetPathMethod.invoke(assetMag, new Object[] { packagePath }); 
			if (this.cancelled)
				return;

			Resources res = (Resources) Resources.class.getConstructor(
					new Class[] { assetMag.getClass(),
							context.getResources().getDisplayMetrics().getClass(),
							context.getResources().getConfiguration().getClass() })
					.newInstance(
							new Object[] { assetMag,
									context.getResources().getDisplayMetrics(),
									context.getResources().getConfiguration() });
			if (this.cancelled)
				return;
			
			
			// An icon id of 0 means no icon resource is set, so the platform default icon is used.
			if (applicationInfo.icon != 0) {
				try {
					drawableInst = res.getDrawable(applicationInfo.icon);
				} catch (Exception e) {
					if (this.cancelled)
						return;
					drawableInst = context.getResources().getDrawable(
							android.R.drawable.sym_def_app_icon);
				} catch (OutOfMemoryError e) {
					// Out of memory here ends the task with no message posted.
					return;
				}
			} else {
				drawableInst = context.getResources().getDrawable(
						android.R.drawable.sym_def_app_icon);
			}
		} catch (Exception ex) {
			// Any other reflection or lookup failure falls back to the default icon, unless the
			// task was cancelled.
			if (this.cancelled)
				return;
			drawableInst = context.getResources().getDrawable(
					android.R.drawable.sym_def_app_icon);
		}

		Message message = handler.obtainMessage();
		message.obj = drawableInst;

		if (!cancelled)
			handler.sendMessage(message);
	}

	@Override
	public void setHandler(Handler _handler) {
		this.handler = _handler;
	}

	@Override
	public void setPackagePath(String _packagePath) {
		this.packagePath = _packagePath;
	}

	@Override
	public void setContext(Context _context) {
		this.context = _context;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}
}
