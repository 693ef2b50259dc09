/*
 * Holds one row that AdvFolderScanner.loadFolders reads from advfolder: the relative path, its
 * description text, the srsid used for text lookup, and the _id that becomes the item's badge
 * count.
 */
package com.alterel.cache.scan;

class FolderEntry {
    final AdvFolderScanner owner;

    public FolderEntry(AdvFolderScanner owner,
                       String path,
                       String descinfo,
                       int srsid,
                       int id) {
        this.owner = owner;
        this.path = path;
        this.describeInfo = descinfo;
        this.srsid = srsid;
        this.id = id;
    }

    public String path;
    public String describeInfo;
    public int srsid;
    public int id;
}
