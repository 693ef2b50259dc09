/*
 * Immutable record of one path with its type code and hidden flag.
 */
package com.alterel.scan;

class ScanEntry {
    public final boolean hidden;
    public final String path;
    public final int type;

    ScanEntry(String path, int type, boolean hidden) {
        super();
        this.path = path;
        this.type = type;
        this.hidden = hidden;
    }
}
