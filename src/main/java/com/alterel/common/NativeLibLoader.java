/*
 * Copies a native library from the APK's lib/armeabi/ folder into the app's files/lib directory
 * and loads it with System.load. The sizes of the APK entries and the app versionCode are stored
 * in AppPreferences. load() compares the stored version with the current one to detect an update,
 * records the sizes again when it changed, and copies again when the private copy is missing or
 * stale. The ZipFile opened for those steps stays in apkZip until close() is called.
 */
package com.alterel.common;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvatra.security.AppPreferences;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * native 库加载器，动态加载指定的so库
 */
public class NativeLibLoader {
    private static boolean debug = false;
    /**
     * These are the entries whose uncompressed sizes recordLibSizes stores, keyed by file name; a
     * name missing from the APK makes recording fail.
     */
    private String[] libFileNames = {"libkcmutil.so"};
    private String versionCode;
    private String apkPath;
    private String filesLibDir;
    private String dataLibPath;
    private String libFileName;

    /**
     * Derives every path from the application's data directory. System.mapLibraryName turns
     * kcmutil into libkcmutil.so on Android, so dataLibPath becomes dataDir/lib/libkcmutil.so and
     * the copy goes under dataDir/files/lib/.
     */
    public NativeLibLoader(String libName) {
        app = MoSecurityApplication.getInstance();
        apkPath = app.getPackageResourcePath();
        filesLibDir = PathUtil.addSlash(app.getApplicationInfo().dataDir) + "files/lib/";
        libFileName = System.mapLibraryName(libName);
        dataLibPath = PathUtil.addSlash(app.getApplicationInfo().dataDir) + "lib/" + libFileName;
        new File(filesLibDir).mkdirs();
    }

    /**
     * 加载指定的so库.
     *
     * @return 成功加载so库, 则返回{@code true};
     * 否则, 返回{@code false}.
     */
    public boolean load() {
        boolean loadSuccess = false;
        try {
            // isVersionCurrent must run first because it sets versionCode, which recordLibSizes
            // then saves as the new stored version.
            boolean versionChanged = false;
            if (!isVersionCurrent()) {
                recordLibSizes();
                versionChanged = true;
            }

            // Only the files/lib copy is loaded here. When needsCopy() finds the dataDir/lib file
            // present with the recorded size, nothing is loaded and false is returned.
            if (needsCopy()) {
                final File privateLibrary = new File(privateLibPath(libFileName));
                // Copies again when the private file is absent, the app version changed, or its
                // length differs from the size recorded for the APK entry.
                if (!privateLibrary.exists() || versionChanged
                        || (privateLibrary.length() != AppPreferences.getInstance(app).getLongValue(libFileName))) {
                    copyLibrary();
                }
                if (privateLibrary.exists()) {
                    System.load(privateLibPath(libFileName));
                    loadedPath = privateLibrary.getPath();
                    if (debug) {
                        Log.e("", "load sucess" + filesLibDir + libFileName);
                    }
                    loadSuccess = true;
                }
            }
        } catch (ZipException e) {
        } catch (IOException e) {
        }
        return loadSuccess;
    }

    /**
     * 判断指定的so库是否加载成功.
     *
     * @return 成功加载so库, 则返回{@code true};
     * 否则, 返回{@code false}.
     */
    public boolean isLoaded() {
        // True only when load() recorded a path and that file still exists on disk.
        if (TextUtils.isEmpty(loadedPath)) {
            return false;
        }
        return new File(loadedPath).exists();
    }

    /**
     * 返回是否需要复制文件
     */
    public boolean needsCopy() {
        // The stored size comes from recordLibSizes, keyed by library file name; a missing file or
        // any size difference means a copy is needed.
        final long fileSize = AppPreferences.getInstance(app).getLongValue(libFileName);
        final File local = new File(dataLibPath);
        if (!local.exists() || local.length() != fileSize) {
            return true;
        }
        return false;
    }

    private String abiEntryPath(String libName) {
        return abiLibDir + libName;
    }

    private String privateLibPath(String libName) {
        return filesLibDir + libName;
    }

    /**
     * Records the uncompressed size of each lib/armeabi/ entry in the APK, then the current
     * versionCode; a missing entry throws ZipException. The open ZipFile is kept for copyLibrary
     * and released by close().
     */
    private void recordLibSizes() throws IOException {
        final ZipFile zipfile = new ZipFile(new File(apkPath));
        apkZip = zipfile;
        for (String libFileName : libFileNames) {
            ZipEntry libEntry = zipfile.getEntry(abiEntryPath(libFileName));
            if (libEntry == null)
                throw new ZipException("no entry " + abiEntryPath(libFileName));
            AppPreferences.getInstance(app).setLongValue(libFileName, libEntry.getSize());
        }
        AppPreferences.getInstance(app).setSoVersion(versionCode);
    }

    private void copyLibrary() throws IOException {
        // Reuses the ZipFile that recordLibSizes left open after a version change; otherwise it
        // opens the APK here.
        if (apkZip == null) {
            apkZip = new ZipFile(new File(apkPath));
        }

        final File sharedLibrary = new File(privateLibPath(libFileName));
        if (sharedLibrary.exists()) {
            sharedLibrary.delete();
        }

        // Streams the entry in 1024-byte chunks. read returns -1 at the end, which ends the loop,
        // and the finally block closes both streams even when reading fails.
        final byte[] buffer = new byte[1024];
        ZipEntry libEntry = apkZip.getEntry(abiEntryPath(libFileName));
        if (libEntry == null)
            throw new ZipException("no entry " + abiEntryPath(libFileName));
        final OutputStream os = new FileOutputStream(sharedLibrary);
        InputStream is = null;
        try {
            is = apkZip.getInputStream(libEntry);
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } finally {
            if (is != null)
                is.close();
            os.close();
        }
        if (debug) {
            Log.e("", "copy_so" + sharedLibrary.getPath());
        }
    }

    /**
     * Any failure while reading the package info or the preferences yields false, so load() then
     * treats the version as changed.
     */
    private boolean isVersionCurrent() {
        boolean versionOK = false;
        final PackageManager pm = app.getPackageManager();
        try {
            versionCode = "" + pm.getPackageInfo(app.getPackageName(), 0).versionCode;
            String lastVersion = AppPreferences.getInstance(app).getSoVersion();
            if (debug) {
                Log.e("", "check_version" + versionCode.equals(lastVersion));
            }
            versionOK = versionCode.equals(lastVersion);
        } catch (Exception e) {
        }
        return versionOK;
    }

    /**
     * apkZip is cleared only when closing succeeds; a later copyLibrary reopens the APK when the
     * field is null.
     */
    public void close() {
        if (apkZip != null) {
            try {
                apkZip.close();
                apkZip = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private MoSecurityApplication app;
    private static String abiLibDir = "lib/armeabi/";
    private ZipFile apkZip;
    private String loadedPath = null;
}
