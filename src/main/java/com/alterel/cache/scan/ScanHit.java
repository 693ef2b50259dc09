package com.alterel.cache.scan;

/**
 * Result of determineFileType. Type 0 is a plain file, type 1 a skipped extension, and type 2 a
 * listed extension with its table value.
 */
class ScanHit {
  final FileScanner owner;
  
  public int type;
  
  public int value;
  
  ScanHit(FileScanner paramFileScanner, int paramInt) {
    this.owner = paramFileScanner;
    this.type = paramInt;
    this.value = 0;
  }
  
  ScanHit(FileScanner paramFileScanner, int paramInt1, int paramInt2) {
    this.owner = paramFileScanner;
    this.type = paramInt1;
    this.value = paramInt2;
  }
}
