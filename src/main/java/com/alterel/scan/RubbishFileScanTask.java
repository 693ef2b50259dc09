/*
 * Scans the top-level folders of external storage against rows of a softdetail table in a scan
 * database, turning rows whose paths exist into file_item results that are streamed to the
 * listener. scan runs this deep scan only when FLAG_SCAN_DEEP is set. scanExternalStorage loads
 * the native helper, opens the shared database and, when storage is mounted, calls
 * scanDirectories. That method prepares one query, binds it again for each root folder with that
 * folder's normalized name as a LIKE prefix, and filters the rows. The filters are the ignore
 * store, file existence, overlap with earlier results and the package filter. Each kept row is
 * sized and named, then merged with any earlier item of the same package. The per-call result list
 * is handed to reportItems at the end.
 */
package com.alterel.scan;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.common.KcmUtilLoader;
import com.alterel.common.StoragePathList;
import com.alterel.ignore.IgnoreStore;
import com.alterel.localize.db.LocalizedText;
import com.alterel.util.FileSizeCalculator;
import com.alterel.util.MultiPathSplitter;
import com.alterel.util.PackageNameNormalizer;
import com.alterel.util.PathNameHelper;
import com.alterel.util.ScanDb;
import com.alterel.util.ScanDbCursor;
import com.ixvatra.security.util.PathUtils;
import com.scanengine.core.db.ScanDbManager;
import com.scanengine.core.model.file_item;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 扫垃圾文件
 */
public class RubbishFileScanTask extends ScanTask implements ScanListener {

    /**
     * Each FLAG_SCAN_ constant is a distinct single bit, so callers OR them into one value for
     * setFlags.
     */
    public static final int FLAG_SCAN_SYSTEM = 1;
    public static final int FLAG_SCAN_CACHE = 1 << 1;
    public static final int FLAG_SCAN_APK = 1 << 2;
    public static final int FLAG_SCAN_TEMP = 1 << 3;
    public static final int FLAG_SCAN_LOG = 1 << 4;
    public static final int FLAG_SCAN_THUMB = 1 << 5;
    public static final int FLAG_SCAN_EMPTY = 1 << 6;
    public static final int FLAG_SCAN_ADS = 1 << 7;
    public static final int FLAG_SCAN_ALERT = 1 << 8;
    public static final int FLAG_SCAN_ALERT_NONE = 1 << 9;
    public static final int FLAG_SCAN_DEEP = 1 << 10;
    public static final int FLAG_SCAN_HIDDEN = 1 << 11;
    public static final int FLAG_SCAN_RESIDUE = 1 << 12;
    public static final int FLAG_SCAN_OBSOLETE = 1 << 13;
    
    /**
     * Type codes are plain sequential values from 1, not bits, so they are compared rather than
     * combined.
     */
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_TEMP = 3;
    public static final int TYPE_LOG = 4;
    public static final int TYPE_THUMB = 5;
    public static final int TYPE_EMPTY = 6;
    public static final int TYPE_ADS = 7;
    public static final int TYPE_ALERT = 8;
    public static final int TYPE_RESIDUE = 9;
    public static final int TYPE_HIDDEN = 10;
    public static final int TYPE_OBSOLETE = 11;
    
    private static final int MAX_DEPTH = 4;
    
    private PathNameHelper pathNameHelper;
    /**
     * The normalized, lower-cased external storage root is computed once in the constructor.
     */
    private final String externalRootPath;

    private String[] excludedPaths;
    /**
     * This filter is shared by both skip checks: apkname parts are tested for exact membership,
     * and regpkgname is used as a regex against its entries.
     */
    private MultiPathSplitter packageFilter = new MultiPathSplitter();
    private int maxDepth = 3;
    private boolean timing = false;
    /**
     * Starts at -1, which has every bit set, so all FLAG_SCAN_ options are on until setFlags
     * replaces the value.
     */
    private int flags = -1;
    /**
     * Uptime of the first checked item added to a result list. It is 0 while none has been added
     * and is never reset, so it is set at most once per task instance.
     */
    private long firstItemTime = 0;

    @Override
    public String getTaskName() {
        return "RubbishFileScanTask";
    }

    public RubbishFileScanTask() {
        pathNameHelper = new PathNameHelper();
        externalRootPath = PathUtils.normalizePath(Environment.getExternalStorageDirectory()
                .getAbsolutePath()).toLowerCase();
        excludedPaths = null;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setTiming(boolean timing) {
        this.timing = timing;
    }

    @Override
    public boolean scan(ScanControl scanControl) {
        long startTime = SystemClock.uptimeMillis();
        try {
            if (scanControl == null || !scanControl.isStopped()) {
                if ((flags & FLAG_SCAN_DEEP) != 0) {
                    scanExternalStorage(scanControl);
                }
                if (scanControl != null) {
                    scanControl.isStopped();
                }
            }
        } finally {
            if (listener != null)
                listener.onScanEvent(2, (scanControl != null && 2 == scanControl.getStatus()) ? 1 : 0, 0, null);

            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (timing && firstItemTime > 0) {
                long firstItemDelay = firstItemTime - startTime;
            }
        }
        return true;
    }

    @Override
    public boolean isExcluded(String path) {
        return false;
    }

    private void prepare(ScanControl control) {
    }

    /**
     * Builds a JunkDirScanner that shares this listener. For each of five category flags that is
     * off, one mask bit is cleared before the scanner runs. For example, with FLAG_SCAN_SYSTEM and
     * FLAG_SCAN_ADS off, bits 1 and 8 are removed from the mask.
     */
    private void scanSelected(ScanControl control) {
        if (control != null && control.isStopped()) {
            return;
        }

        JunkDirScanner scanner = new JunkDirScanner(this);
        scanner.setListener(listener);

        if ((flags & FLAG_SCAN_SYSTEM) == 0) {
            scanner.setMask(scanner.getMask() & ~1);
        }
        if ((flags & FLAG_SCAN_THUMB) == 0) {
            scanner.setMask(scanner.getMask() & ~2);
        }
        if ((flags & FLAG_SCAN_EMPTY) == 0) {
            scanner.setMask(scanner.getMask() & ~4);
        }
        if ((flags & FLAG_SCAN_ADS) == 0) {
            scanner.setMask(scanner.getMask() & ~8);
        }
        if ((flags & FLAG_SCAN_RESIDUE) == 0) {
            scanner.setMask(scanner.getMask() & ~0x10);
        }

        scanner.scan(control);
    }

    /**
     * Returns the text from the last separator onward, keeping the separator itself, so "/a/b.txt"
     * gives "/b.txt". Null or empty input gives "", and a path without a separator comes back
     * whole.
     */
    private String stripToName(String path) {
        String name = "";

        if (TextUtils.isEmpty(path)) {
            return name;
        }

        name = path;

        int pos = name.lastIndexOf(File.separatorChar);
        if (pos >= 0) {
            name = name.substring(pos);
        }

        return name;
    }

    /**
     * Sends event 3, then returns early if the native helper fails to load. Otherwise it opens the
     * database and scans only while external storage is mounted. The database is closed in
     * finally, so a failed scan still releases it.
     */
    private void scanExternalStorage(ScanControl scanControl) {
        if (listener != null) {
            listener.onScanEvent(3, 0, 0, null);
        }
        
        if ((flags & FLAG_SCAN_HIDDEN) != 0) {
        }
        
        if( !  KcmUtilLoader.initKcmUtil(false) ) 
            return;
        
    	ScanDbManager dbManager = ScanDbManager.getInstance();

		String externalStorageState = Environment.getExternalStorageState();

		ScanDb mDatabase = dbManager.open();
		if ( mDatabase != null ) {
			try {

				if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
					scanDirectories(mDatabase,scanControl);
				} 

			} finally {
				// Close failures, Errors included, are only printed, so an exception already
				// leaving the scan is not replaced by one from close.
				try {
					dbManager.close();
				} catch ( Exception e) {
					e.printStackTrace();							
				} catch ( Error e) {					
					e.printStackTrace();
				}
			}

		}
    }
    
    /**
     * Whether any of the '+'-separated package names is in the package filter.
     */
    private boolean matchesSkipPattern(String pkgname) {
		boolean bRet = false;
		String[] pkgNames = pkgname.split("\\+");
		if( pkgNames != null  && pkgNames.length !=0  ) {
			// Every part is checked even after a hit, so "a+b" matches when the filter holds only
			// b.
			for( int i = 0 ; i < pkgNames.length ; i ++ ) {
				if( packageFilter.contains(  pkgNames[i] ) ) {
						bRet = true;
				}
			}
			
		}  else {
			// A value made only of separators, such as "+", splits into no names and counts as a
			// match, so its row is skipped.
			bRet = true;
		}
		
		return bRet;
	}

    /**
     * Works through each root entry of external storage and collects file_item results in
     * tempList. Items are announced to the listener as they are added or replaced. A stop seen at
     * the top of a root returns before the report at the end, while a stop inside the last root's
     * rows still reaches it.
     */
    private void scanDirectories( ScanDb mDatabase , ScanControl scanControl) {
    	if (mDatabase == null) {
    		return;
    	}

    	String dirBase = Environment.getExternalStorageDirectory().toString();
    	
    	// Roots come from listing this same directory, so cutting this many characters leaves
    	// "/Foo" for a root such as "<root>/Foo".
    	int baseLen = dirBase.length();

    	// Results of this call. The list is also consulted to skip paths already covered and to
    	// find an earlier item of the same package to merge with.
    	ArrayList<file_item> tempList = new ArrayList<file_item>();
    	
    	// Null when the storage directory is missing or cannot be listed. In that case nothing is
    	// queried and no report is made.
    	File[] roots = getRootFiles();
		if (roots != null) {

			int rootCount = roots.length;

			if (listener != null) {
				listener.onScanEvent(4, 0, rootCount, null);
			}

			ScanDbCursor oSoftCur = null;
			
			String srsIDstr = "";
			
			String strsql = "";
			
			// With FLAG_SCAN_ALERT off, only rows with alert info are queried. With it on but
			// FLAG_SCAN_ALERT_NONE off, only rows without alert info are queried. With both on, no
			// filter is added, so the default flags of -1 query every row.
			if ((flags & FLAG_SCAN_ALERT) == 0) {
				srsIDstr += " AND " + "alertinfo" + "!=''";
			} else if ((flags & FLAG_SCAN_ALERT_NONE) == 0) {
				srsIDstr += " AND " + "alertinfo" + "=''";
			}

			// The select order fixes the column indexes read below: 0 English name, 1 apkname, 2
			// filepath, 3 srsid, 4 _id, 5 alertInfo and 6 regpkgname.
			strsql = " SELECT softEnglishname, apkname, filepath, srsid, _id, alertInfo, regpkgname FROM softdetail WHERE filepath LIKE ?" + srsIDstr;
			strsql = strsql.trim();			

			int returnValue;
			try {
				// One statement is prepared for all roots and rebound for each one. A null result
				// ends the scan before any root is read, with only the finally event sent.
				oSoftCur = mDatabase.prepare(strsql);
				if ( oSoftCur == null ) {
					return;
				}
								
				for ( int i =0 ; i < roots.length ; i++ ) {

					// Checked once per root. Returning here skips reportItems, though finally
					// still closes the cursor.
					if (scanControl != null && scanControl.isStopped()) {
						return;
					}

					if (listener != null) {
						listener.onScanEvent(5, 0, 0, null);
					}

					String itemRoot = roots[i].toString();

					itemRoot = itemRoot.substring(baseLen,itemRoot.length());

					String pkgname = PackageNameNormalizer.normalize(itemRoot);

					if (listener != null) {
						listener.onScanEvent(1, 0, 0, itemRoot);
					}
						 
					// Only directories are queried. Plain files at the root still produce events 5
					// and 1 but no rows.
					if (roots[i].isDirectory()) {
						// reset and clearBindings let the same prepared statement run again with
						// this root's prefix.
						oSoftCur.reset();
						oSoftCur.clearBindings();
						// The trailing % makes a prefix match, so every filepath beginning with
						// the normalized name is returned.
						oSoftCur.bindString(1, pkgname + "%");
						// Rows are read for as long as moveToFirst and then moveToNext return 1.
						int cursor_count = oSoftCur.moveToFirst();

						if(1 == cursor_count) {    
							do {
								if (scanControl != null
										&& scanControl.isStopped())
									break;
								String apkname = oSoftCur.getString(1);
								String fileIndex = oSoftCur.getString(2);
								String regpkgname = oSoftCur.getString(6);

								// A row must name its package through apkname or regpkgname, or it
								// is skipped.
								if (TextUtils.isEmpty(apkname)
										&& TextUtils.isEmpty(regpkgname))
									continue;

								/**
								 * 路径不正确
								 */
								if (TextUtils.isEmpty(fileIndex))
									continue;

								/**
								 * 没有文件名
								 */
								fileIndex = pathNameHelper.toRealPath(fileIndex);
								if (TextUtils.isEmpty(fileIndex))
									continue;
								
								/** 是否被忽略 */
								String itemId = oSoftCur.getString(4);
								if(IgnoreStore.getInstance().isIgnored( "softdetail", itemId)) {
									continue;
								}
								
								// fileIndex is appended straight to the storage root, with no
								// separator inserted between them.
								String deleteFilePath = dirBase + fileIndex;
								
								if( !fileExists(deleteFilePath) ) {
									continue;
								}
								// Skips a path equal to or under one already held in tempList, so
								// nested or repeated rows are not counted twice.
								if( containsPath(deleteFilePath, tempList) ) {
									continue;
								}

								String validPackName = null;
								
								// The first '+'-separated part of apkname becomes the package
								// name. regpkgname is used only when apkname is empty, but it is
								// still tested against the filter when both are present.
								if(!TextUtils.isEmpty(apkname)) {
									if (  matchesSkipPattern( apkname ) ) {
										continue;
									}
									
									String[] pkgNames = apkname.split("\\+");
									if( pkgNames == null || pkgNames.length == 0 ) {
										continue;	
									}
									
									validPackName = pkgNames[0];
								}
								
								if(!TextUtils.isEmpty(regpkgname)) {
									// regpkgname is compiled as a regex, so an invalid pattern
									// throws and ends the whole scan through the catch below.
									if (  matchesExcludePattern( regpkgname ) ) {
										continue;
									}
									if( validPackName == null ) {
										validPackName = regpkgname;
									}
								}
								
								if (  validPackName == null) {
									continue;
								}
								
								/**
								 * 判定是否隐藏
								 * */
								
								boolean isHiddenSoft = false;
								
								// A path that isExcluded reports sends event 8. It is then dropped
								// when FLAG_SCAN_THUMB is set, or kept and marked hidden
								// otherwise.
								if (isExcluded(deleteFilePath)) {
									isHiddenSoft = true;
									/**
									 * 忽略隐藏
									 * */
									if (listener != null) {
										listener.onScanEvent(8, 0, 0, deleteFilePath);
									}
									/**
									 * 隐藏软件
									 * */
									if ((flags & FLAG_SCAN_THUMB) != 0) {
									    continue;
									}
									
								} 

								file_item oFileItem = new file_item();

								oFileItem.setPath(deleteFilePath);
								
								// Rows with alert info start unchecked, and rows without it start
								// checked.
								boolean bAlert = true;
								String strAlertInfo = oSoftCur.getString(5);
								
								if (!TextUtils.isEmpty(strAlertInfo)) {
									bAlert = false;
								}
								
								oFileItem.setChecked(bAlert);
								
								int srsValue = oSoftCur.getInt(4);

								// Holds size, file count and folder count as filled by calcSize.
								// All three stay 0 when sizing is skipped.
								long[] staticRet = { 0L, 0L, 0L };

								// Sizing needs FLAG_SCAN_SYSTEM, plus FLAG_SCAN_EMPTY for checked
								// rows or FLAG_SCAN_ADS for alerted rows. With flags of -1, every
								// row is sized.
								if ((flags & FLAG_SCAN_SYSTEM) != 0) {
									
									if (((flags & FLAG_SCAN_EMPTY) != 0 && bAlert)
                                              || ((flags & FLAG_SCAN_ADS) != 0 && !bAlert)) {
									    FileSizeCalculator.calcSize(deleteFilePath,
									            staticRet,
									            new RubbishStopCtrl(this, scanControl), null);
									    
									}
								    
								}

								// A stop during sizing drops this row instead of reporting partial
								// counts.
								if (scanControl != null
										&& scanControl.isStopped()) {
									break;
								}
								
								// Name and alert text are looked up by table, column and the row's
								// srsid, with the raw column value passed alongside.
								oFileItem.setName( LocalizedText
										.getInstance()
										.getText(
												"softdetail",
												"softEnglishname",
												oSoftCur.getInt(3),
												oSoftCur.getString(0)) );	
								
								oFileItem.setAlertInfo( LocalizedText
										.getInstance()
										.getText(
												"softdetail",
												"alertInfo",
												oSoftCur.getInt(3),
												oSoftCur.getString(5)) );	
								
								// Size is set only when positive, so a zero result leaves the
								// item's own value.
								if(staticRet[0] > 0 ) {
									oFileItem.setSize(staticRet[0]);
								}
								
								oFileItem.setFileCount(staticRet[1]);
								oFileItem.setFolderCount(staticRet[2]);
								oFileItem.setPackageName(validPackName);
								oFileItem.setType(0);
										
								oFileItem.setId(srsValue);
								
								if( isHiddenSoft ) {
									oFileItem.setHidden(true);
									
								} 
								
								oFileItem.setChecked(bAlert);
    								
								returnValue = oFileItem.getScanType();

								applyType(oFileItem, returnValue);

								boolean bAddList = true;

								int index=0;
								
								// Only when contains reports a match is the list searched for the
								// first item with the same package name.
								if ( tempList.contains( oFileItem) ) {
									for( ; index < tempList.size() ; index ++ ) {

										file_item oItemItem =  (file_item)tempList.get(index);

										if( oFileItem.getPackageName().equals( oItemItem.getPackageName() ) ) {
											// The earlier item is folded into the new one: paths
											// are combined, and folder count, size and file count
											// are summed. The result stays checked only if both
											// items were. For example, an earlier checked item of
											// 10 bytes and 1 folder plus a new unchecked item of 5
											// bytes and 2 folders gives 15 bytes, 3 folders,
											// unchecked. If the earlier item already lists this
											// path, the new item replaces it unmerged.
											if( ! oItemItem.getPathList().contains( oFileItem.getPath()) ) {
											
												// An earlier item with no path list contributes its
												// single path.
												if(oItemItem.getPathList().isEmpty()) {
													oFileItem.addPath(oItemItem.getPath());
													
												} else {
												   for ( String filePppath : (List<String>) oItemItem.getPathList() ) {
													   oFileItem.addPath(filePppath);
													}
												}
												   
											    oFileItem.addPath(oFileItem.getPath());
											    oFileItem.setFolderCount(oItemItem.getFolderCount() + oFileItem.getFolderCount());																
												long nTotalSize = oItemItem.getSize() + oFileItem.getSize();
												if(nTotalSize > 0) {
													oFileItem.setSize(nTotalSize);
												}
												oFileItem.setFileCount(oItemItem.getFileCount() + oFileItem.getFileCount());
												boolean isAlert = oItemItem.isChecked() && oFileItem.isChecked();
												
												// When only the earlier item was unchecked, its
												// alert text is carried over so the merged item
												// explains why it is unchecked.
												if(oFileItem.isChecked() && !isAlert) {
													oFileItem.setAlertInfo(oItemItem.getAlertInfo());
												} 
												oFileItem.setChecked(isAlert);
										  }
											bAddList = false;
											break;
									   }
										
									} /*end of for */
								}else {
									bAddList = true;
								}
  
								// New items are announced with event 6. A replacement sends event
								// 7 with the old and new items, then takes the old item's slot.
								if (bAddList) {

									tempList.add(oFileItem);

									if (0 == firstItemTime
											&& oFileItem.isChecked()) {
										firstItemTime = SystemClock
												.uptimeMillis();
									}

									if (listener != null) {
										listener.onScanEvent(6, 0, 0,
												oFileItem);
									}
								} else {

									if (listener != null) {
										listener
												.onScanEvent(7,
														0,
														0,
														new ChangedItemPair(
																(file_item) tempList
																		.get(index),
																oFileItem));

									}
									tempList.set(index, oFileItem);
								}
                                  					                     				
							} while(1 == oSoftCur.moveToNext());
						} /*end of if */
					} /*end of if */
				} /*end of for */
				
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if ( oSoftCur != null) {
					try {
						oSoftCur.close();			
					} catch ( Exception e) {
							e.printStackTrace();							
					} catch ( Error e) {					
							e.printStackTrace();
					}
				}
				if (listener != null) {
					listener.onScanEvent(10, 0, 0, null);
				}
			}
			
		}  /*end of if */
		  
		// reportItems is called only when at least one item was collected.
		if (!tempList.isEmpty()) {
			this.reportItems(tempList,  scanControl);
		}
    }
    
    
    /**
     * Receives the final result list. The body here is empty, so results reach callers through
     * listener events unless a subclass overrides it.
     */
    public void reportItems(java.util.List oItemList, ScanControl control) {};
    
    /**
     * Returns true when path is strictly longer than the normalized folder and begins with it,
     * using a plain text prefix test.
     */
    private boolean isSubPath(String folder, String path) {
        String newpath = PathUtils.normalizePath(folder);
        if (path.length() <= newpath.length())
            return false;
        
        if (path.startsWith(newpath)) {
            return true;
        }
        
        return false;
    }

    /**
     * An item that has a path list is judged only by that list, and an item without one by its
     * single path. In either case the candidate matches when it equals a stored path or lies under
     * it. A null or empty list never matches.
     */
    private boolean containsPath(String delelePath, List oList) {
        if (oList == null) {
            return false;
        }

        if (oList.size() == 0) {
            return false;
        }

        Iterator iter = oList.iterator();

        while (iter.hasNext()) {
            file_item oFileItem = (file_item) iter.next();

            if (!oFileItem.getPathList().isEmpty()) {
                for ( String path : (List<String>) oFileItem.getPathList()) {
                    if (path != null) {

                        if (delelePath.equals(path)) {
                            return true;
                        }

                        if (isSubPath(path, delelePath)) {
                            return true;
                        }

                    }
                }

                continue;
            }

            if (delelePath.equals(oFileItem.getPath())) {
                return true;
            }

            if (isSubPath(oFileItem.getPath(), delelePath)) {
                return true;
            }

        }

        return false;
    }

    private boolean fileExists(String filePath) {
        boolean bExist = false;

        File file = new File(filePath);

        bExist = file.exists();

        if (!bExist) {
            return false;
        }

        return true;
    }

    /**
     * Collects the directories directly under each existing storage mount point. It returns null
     * rather than an empty array when there are no mounts or no such directories.
     */
    private String[] listSubDirectories() {
        String[] mountDirectories = null;

        StoragePathList storagePathList = new StoragePathList();
        ArrayList<String> storages = storagePathList.getPaths();

        if (storages == null) {
            return mountDirectories;
        }

        if (storages.isEmpty()) {
            return mountDirectories;
        }

        ArrayList<String> paths = new ArrayList<String>();

        for (int i = 0; i < storages.size(); ++i) {
            String strMountPoint = storages.get(i);
            if (TextUtils.isEmpty(strMountPoint)) {
                continue;
            }

            File f = new File(strMountPoint);

            if (!f.exists()) {
                continue;
            }

            if (!f.isDirectory()) {
                continue;
            }

            File[] pp = f.listFiles();
            if (pp != null && pp.length > 0) {
                for (File ff : pp) {
                    if (ff != null && ff.isDirectory()) {
                        paths.add(ff.getPath());
                    }
                }
            }
        }

        if (paths.isEmpty()) {
            return mountDirectories;
        }

        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Lists the direct entries of external storage. The result is null when that directory is
     * missing or listFiles fails.
     */
    private File[] getRootFiles() {
    	File[] files = null;
    	File dir = Environment.getExternalStorageDirectory();
    	if (dir != null) {
    		if (dir.isDirectory() && dir.exists())
    			files = dir.listFiles();
    	}
    	return files;
    }

    private Queue newQueue() {
        Queue queue = new LinkedList();
        return queue;
    }

    private void applyName(file_item item, String packageName) {
    }

    private void applyType(file_item item, int type) {
    }

    /**
     * Treats pkgname as a regular expression and tests it against every filter entry with
     * full-string matches, so com.x.* matches the entry com.x.y. A pattern that does not compile
     * throws IllegalArgumentException instead of returning false.
     */
    private boolean matchesExcludePattern(String pkgname) {
		assert !TextUtils.isEmpty(pkgname);
		
		Pattern pnr = null;
		
		try {
			pnr = Pattern.compile(pkgname);
		} catch (PatternSyntaxException pse) {}
		
		
		if (pnr == null)
			throw new IllegalArgumentException("b.pnr.p:\"" + pkgname + "\".");
		
		
		List<String> list = packageFilter.getItems();
		for (String str:list) {
			Matcher matcher=pnr.matcher(str);
			if (matcher != null && matcher.matches()) {
				return true;
			}
		}

		return false;
	}

}
