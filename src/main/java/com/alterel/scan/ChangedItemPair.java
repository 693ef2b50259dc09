/*
 * Carries an earlier scan item and its replacement together in one listener event.
 */
package com.alterel.scan;

import com.scanengine.core.model.file_item;

public class ChangedItemPair {
    public file_item first = null;
    public file_item second = null;

    public ChangedItemPair(file_item first, file_item second) {
        super();
        this.first = first;
        this.second = second;
    }
}
