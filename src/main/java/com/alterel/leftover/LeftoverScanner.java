/*
 * Looks for files left on external storage by one package, using the softdetail table of a scan
 * database. scan() needs the native library from KcmUtilLoader. It opens the database and runs two
 * queries in order: first rows whose apkname contains the normalized package name, then rows whose
 * regpkgname regex fully matches the package name. Each row passes the same filters (alert
 * setting, ExcludeRegistry, and whether an installed package still owns the entry). If it
 * survives, its stype 0 path is appended to foundPaths when it exists under the external storage
 * root. The installed-package list is cached in a SoftReference.
 */
package com.alterel.leftover;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.alterel.common.KcmUtilLoader;
import com.alterel.common.PackageUtils;
import com.alterel.filter.ExcludeRegistry;
import com.alterel.util.MultiPathSplitter;
import com.alterel.util.PackageNameNormalizer;
import com.alterel.util.PathNameHelper;
import com.alterel.util.ScanDb;
import com.alterel.util.ScanDbCursor;
import com.scan.engine.db.ScanDbHandle;
import com.scan.engine.db.ScanDbProvider;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LeftoverScanner {
    public String packageName = "";
    public String normalizedName = "";
    public String description = "";
    /**
     * Holds the absolute paths found by the last scan(). Both queries append to it, and scan()
     * clears it first.
     */
    public ArrayList foundPaths = new ArrayList();
    /**
     * These are reset to 0 at the start of every scan(), where a positive cache or data value
     * counts as a result.
     */
    public long cacheBytes = 0;
    public long dataBytes = 0;
    public long mediaBytes = 0;
    /**
     * Set while rows are read, before the includeAlerted and ExcludeRegistry checks. scan() does
     * not reset them, so they accumulate over calls on the same instance.
     */
    public boolean hasUnalertedEntry = false;
    public boolean hasAlert = false;
    /**
     * When false, rows with non-empty alertInfo are skipped after the alert flags are set.
     */
    private boolean includeAlerted = true;
    private String externalRoot = null;
    private MultiPathSplitter pathSplitter = null;
    private PathNameHelper pathNormalizer = null;
    /**
     * Keeps the result of PackageManager.getInstalledPackages across rows and scans until the
     * garbage collector clears it.
     */
    private SoftReference installedCache = null;
    Context context = null;

    public LeftoverScanner(String pkgName, Context ctx) {
        pathSplitter = new MultiPathSplitter();
        pathNormalizer = new PathNameHelper();
        this.packageName = pkgName;
        // normalizedName feeds the apkname LIKE query and, together with packageName, identifies
        // the scanned package among an entry's apk names.
        this.normalizedName = PackageNameNormalizer.normalize(pkgName);
        this.context = ctx;
    }

    public void setIncludeAlerted(boolean include) {
        this.includeAlerted = include;
    }

    public boolean scan() {
        return scan(null);
    }

    /**
     * Returns false when the native library cannot be loaded or the database cannot be opened.
     * Query errors propagate as RuntimeException, but the finally block still closes the database
     * handle.
     */
    public boolean scan(final ScanCallback callback) {
        boolean found = false;
        this.cacheBytes = 0;
        this.dataBytes = 0;
        this.mediaBytes = 0;
        this.foundPaths.clear();
        ArrayList scanResults = new ArrayList();
        this.externalRoot = Environment.getExternalStorageDirectory().toString();

        if (KcmUtilLoader.initKcmUtil(false)) {
            final ScanDbHandle scanner = ScanDbProvider.get();
            final ScanDb db = scanner.open();
            if (null == db) {
                return false;
            }
            if (null != callback) {
                new ScanCallbackAdapter(this, callback);
            }

            try {
                // apkname matches are appended to foundPaths before regpkgname matches.
                scanByApkName(db, callback);
                scanRegisteredSoftware(db, callback);
            } finally {
                scanner.close();
            }

            // scanResults is empty here, so pickResult returns its first argument: true when
            // cacheBytes or dataBytes is positive or a path was found.
            if (this.cacheBytes > 0 || this.dataBytes > 0 || !this.foundPaths.isEmpty()) {
                found = pickResult(true, scanResults);
            } else {
                found = pickResult(false, scanResults);
            }
        }
        return found;
    }

    private void scanRegisteredSoftware(final ScanDb db, final ScanCallback callback) {
        // The code below reads these column indices: 1 apkname, 2 filepath, 3 stype, 4 srsid, 5
        // alertInfo, 6 _id, 7 regpkgname. Only rows with a non-empty regpkgname are returned.
        final String sql = new StringBuilder().append(" SELECT ").append("softEnglishname").append(", ").append("apkname").append(", ").append("filepath").append(
                ", " ).append("stype" ).append(", " ).append("srsid" ).append(", " ).append("alertInfo" ).append(", " ).append("_id" ).append(
                        ", " ).append("regpkgname" ).append( " FROM " ).append( "softdetail" ).append( " WHERE " ).append (
                                "regpkgname" ).append( " is not null " ).append( " AND " ).append( "regpkgname" ).append( " != ''" ).toString();
        ScanDbCursor cursor = null;
        try {
            cursor = db.query(sql.trim());
            if (null != cursor) {
                if (0 < cursor.getCount()) {
                    // A continue inside this do-while jumps to the moveToNext() test, so skipped
                    // rows still advance the cursor. The loop runs while moveToNext() returns 1.
                    do {
                        final String regpkgname = cursor.getString(7);
                        if (TextUtils.isEmpty(regpkgname)) continue;
                        // regpkgname is a regular expression that must match the whole package
                        // name; an invalid one throws and aborts the scan.
                        if (!matchesPackageRegex(regpkgname)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(cursor.getString(5))) {
                            this.hasAlert = true;
                        }
                        else {
                            this.hasUnalertedEntry = true;
                        }
                        // Keeps the row when alerted rows are included or when this row has no
                        // alertInfo.
                        if (!(this.includeAlerted || TextUtils.isEmpty(cursor.getString(5)))) {
                            continue;
                        }
                        final String entryId = cursor.getString(6);
                        // Rows are excluded by their _id under the softdetail table name.
                        if(ExcludeRegistry.getInstance().isExcluded("softdetail", entryId)){
                            continue;
                        }
                        int nCache = cursor.getInt(4);
                        final int stype = cursor.getInt(3);
                        final String filepath = cursor.getString(2);
                        final String apkname = cursor.getString(1);
                        // Set when the entry still belongs to an installed package
                        boolean cacheDir = false;
                        final String[] apknames = this.pathSplitter.split(apkname);
                        final String packagename = this.packageName;
                        // If the scanned package is itself installed, the entry counts as still
                        // used only when apkname lists another installed package, different from
                        // packageName and normalizedName. Otherwise any installed listed package
                        // counts. Example: if split yields a and b and only b is installed, the
                        // entry is kept as used.
                        if (PackageUtils.isPackageInstalled(this.context,
                                packagename) == true) {
                            for (String s : apknames) {
                                if (PackageUtils.isPackageInstalled(this.context,
                                        s)
                                        && !packagename.equals(s)
                                        && !this.normalizedName.equals(s)) {
                                    cacheDir = true;
                                    break;
                                }
                            }
                        } else if (apknames != null) {
                            for (String s : apknames) {
                                if (PackageUtils.isPackageInstalled(this.context, s)) {
                                    cacheDir = true;
                                    break;
                                }
                            }
                        }
                        // An entry is also kept as used when any other installed package fully
                        // matches regpkgname.
                        if (!cacheDir && !TextUtils.isEmpty(regpkgname)) {
                            if (matchesInstalledPackage(regpkgname)) {
                                cacheDir = true;
                            }
                        }
                        // Only stype 0 entries are reported. An empty or root filepath is refused,
                        // so the bare storage root is never added. filepath is appended with no
                        // separator inserted: a root R and filepath /foo give R/foo.
                        if (!cacheDir && (0 == stype)) {
                            if (!TextUtils.isEmpty(filepath) && !filepath.equals(File.separator)) {
                                String filtered = this.externalRoot + filepath;
                                final File f = new File(filtered);
                                if (f.exists()) {
                                    this.foundPaths.add(filtered);
                                    if (null != callback) {
                                        new ScanCallbackAdapter(this, callback);
                                    }
                                }
                            }
                        }
                    } while (1 == cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure, including an invalid regex, is rethrown unchecked; the cursor is still
            // closed in finally.
            throw new RuntimeException(e);
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                }catch(Exception e){
                    e.printStackTrace();
                }catch(Error e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compiles the row's regex on each call and requires a full match with matches(). For example,
     * com\.a\..* accepts com.a.b, while com\.a rejects it.
     */
    private boolean matchesPackageRegex(final String pkgRegex) {
        boolean matched = false;
        assert !TextUtils.isEmpty(pkgRegex);
        Pattern pattern = null;
        try {
            pattern = Pattern.compile(pkgRegex);
        } catch (PatternSyntaxException e) {
            pattern = null;
        }
        if (null == pattern) {
            // An invalid pattern becomes an IllegalArgumentException whose message carries the
            // pattern text.
            throw new IllegalArgumentException(new StringBuilder().append(
                    new StringBuilder().append(new StringBuilder().append(
                            "b.pnr.p" ).append( ":\"" ).toString() ).append(
                            pkgRegex ).append( "\"." ).toString() ).toString() );
        }
        Matcher matcher = pattern.matcher ( packageName);
        if (null != matcher) {
            matched = matcher.matches ();
        }
        return matched;
    }

    /**
     * Rows here match by substring: a normalized name com.x selects any apkname that contains
     * com.x, such as com.x.pro.
     */
    private void scanByApkName(final ScanDb db, final ScanCallback callback) {
        // Quotes are doubled so the name cannot end the SQL string literal
        final String sql = new StringBuilder().append(" SELECT ").append("softEnglishname").append(", ").append("apkname").append(", ").append("filepath").append(
                ", " ).append("stype" ).append(", " ).append("srsid" ).append(", " ).append("alertInfo" ).append(", " ).append("_id" ).append(
                        ", " ).append("regpkgname" ).append( " FROM " ).append( "softdetail" ).append( " WHERE " ).append(
                                "apkname" ).append( " LIKE '%" ).append( this.normalizedName.replace("'", "''") ).append( "%'" ).toString();
        ScanDbCursor cursor = null;
        try {
            cursor = db.query(sql.trim());
            if (null != cursor) {

                if (0 < cursor.getCount()) {
                    do {
                        int nCache = cursor.getInt(4);
                        final int stype = cursor.getInt(3);
                        final String filepath = cursor.getString(2);
                        // filepath goes through PathNameHelper.normalize first. Rows whose
                        // normalized path is empty are dropped before the alert flags are touched.
                        final String normalizedPath = this.pathNormalizer.normalize(filepath);
                        if (TextUtils.isEmpty(normalizedPath)) {
                            continue;
                        }

                        if (!TextUtils.isEmpty(cursor.getString(5))) {
                            this.hasAlert = true;
                        } else {
                            this.hasUnalertedEntry = true;
                        }

                        if (!(this.includeAlerted || (TextUtils.isEmpty (
                                cursor.getString(5))))) {
                            continue;
                        }
                        final String entryId = cursor.getString(6);
                        if(ExcludeRegistry.getInstance().isExcluded("softdetail", entryId)){
                            continue;
                        }
                        // Set when the entry still belongs to an installed package
                        boolean cacheDir = false;
                        final String apkname = cursor.getString(1);
                        final String[] apknames = this.pathSplitter.split(apkname);
                        final String packagename = this.packageName;
                        if (PackageUtils.isPackageInstalled(this.context,
                                packagename)) {
                            for (String s : apknames) {
                                if (PackageUtils.isPackageInstalled(this.context,
                                        s)
                                        && !packagename.equals(s)
                                        && !this.normalizedName.equals(s)) {
                                    cacheDir = true;
                                    break;
                                }
                            }
                        } else if (apknames != null) {
                            for (String s : apknames) {
                                if (PackageUtils.isPackageInstalled(this.context, s)) {
                                    cacheDir = true;
                                    break;
                                }
                            }
                        }

                        // Uses the same ownership rules as scanRegisteredSoftware, but here
                        // regpkgname is optional. It is consulted only when no listed apk name
                        // already kept the entry.
                        if (!cacheDir) {
                            String pkgRegex = cursor.getString(7);
                            if (!TextUtils.isEmpty(pkgRegex)) {
                                if (matchesInstalledPackage(pkgRegex)) {
                                    cacheDir = true;
                                }
                            }
                        }

                        // The normalized path, not the raw filepath, is joined to the external
                        // storage root.
                        if (!cacheDir && (0 == stype)) {
                            if (!TextUtils.isEmpty(normalizedPath) && !normalizedPath.equals(File.separator)) {
                                String filtered = this.externalRoot + normalizedPath;
                                final File f = new File(filtered);
                                if (f.exists()) {
                                    this.foundPaths.add(f.getPath());
                                    if (null != callback) {
                                        new ScanCallbackAdapter(this, callback);
                                    }
                                }
                            }
                        }
                    } while (1 == cursor.moveToNext ());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                }catch(Exception e){
                    e.printStackTrace();
                }catch(Error e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when there is no Context, PackageManager or installed list. The list is
     * fetched once and reused until the soft reference is cleared. The scanned package itself is
     * skipped, so only another installed package that fully matches pkgRegex returns true.
     */
    private boolean matchesInstalledPackage(final String pkgRegex) {
        assert !TextUtils.isEmpty(pkgRegex);
        if (null == this.context) {
            return false;
        }
        final PackageManager pkgMgr = this.context.getPackageManager();
        if (null == pkgMgr) {
            return false;
        }
        List installed = null;
        if (this.installedCache != null) {
            installed = (List) this.installedCache.get ();
        }
        if (null == installed) {
            installed = pkgMgr.getInstalledPackages(0);
            this.installedCache = new SoftReference<List>(installed);
        }
        if (null == installed || installed.isEmpty()) {
            return false;
        }
        Pattern pattern = null;
        try {
            pattern = Pattern.compile(pkgRegex);
        } catch (PatternSyntaxException e) {
            pattern = null;
        }
        if (null == pattern) {
            throw new IllegalArgumentException(new StringBuilder().append(
                    new StringBuilder().append(new StringBuilder().append(
                            "b.pnr.p" ).append( ":\"" ).toString() ).append(
                            pkgRegex ).append( "\"." ).toString() ).toString() );
        }
        for (int i = 0; i < installed.size(); ++i) {
            PackageInfo pi = (PackageInfo) installed.get(i);
            if (pi == null)
                continue;
            final String installedPkgName = pi.packageName;
            if (TextUtils.isEmpty(installedPkgName))
                continue;
            if (installedPkgName.equals(this.packageName))
                continue;
            final Matcher matcher = pattern.matcher(installedPkgName);
            if (null == matcher)
                continue;
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }

    private boolean containsMarkedPath(final String query, final String filter) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(filter)) {
            return false;
        }
        int filterLength = filter.length();
        int matchStart = -1;
        while (true) {
            ++matchStart;
            matchStart = query.indexOf(filter, matchStart);
            if (matchStart < 0) {
                return false;
            }
            if (matchStart <= 0)
                continue;
            if ('@' != query.charAt(matchStart - 1))
                continue;
            switch (query.charAt(matchStart + filterLength)) {
                case '-':
                case '@':
                    return true;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the same token test as containsMarkedPath. In xcom.b@ the filter com.b is rejected
     * because 'x' precedes it, and the next search finds nothing.
     */
    private boolean containsMarkedEntry(final String query, final String filter) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(filter)) {
            return false;
        }
        int filterLength = filter.length();
        int matchStart = -1;
        while (true) {
            ++matchStart;
            matchStart = query.indexOf(filter, matchStart);
            if (matchStart < 0) {
                return false;
            }
            if (matchStart <= 0)
                continue;
            if ('@' != query.charAt(matchStart - 1))
                continue;
            switch (query.charAt(matchStart + filterLength)) {
                case '-':
                case '@':
                    return true;
                default:
                    break;
            }
        }
    }

    /**
     * The non-empty branch also returns accept unchanged.
     */
    private boolean pickResult(final boolean accept, final List candidates) {
        if (null == candidates || candidates.isEmpty()) {
            return accept;
        }
        return accept;
    }
}
