/*
 * Result of FileScanner.determineFileType: type 0, 1 or 2, and for 2 the table category in value.
 */
package com.alterel.cache.scan;

class ScanHit {
  final FileScanner owner;
  
  public int type;
  
  public int value;
  
  ScanHit(FileScanner owner, int type) {
    this.owner = owner;
    this.type = type;
    this.value = 0;
  }
  
  ScanHit(FileScanner owner, int type, int value) {
    this.owner = owner;
    this.type = type;
    this.value = value;
  }
}
