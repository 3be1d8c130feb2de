/*
 * Exposes a file as an ILongBinary: length and streams come straight from the file, while getBytes
 * reads the whole file once and keeps the bytes.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.platform.data.core.datamgr.ILongBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileLongBinary implements ILongBinary {

  private File mFile;
  private int mLoadedLenght;
  private byte[] mBytes = null;

  public FileLongBinary(File pFile) {
    this.mFile = pFile;
  }

  @Override
  public long length() {
    return this.mFile.length();
  }

  public byte[] getBytes() {
    // The first call loads the file through IOUtil and records its length narrowed to int; later
    // calls return the same cached array even if the file has since changed.
    if (this.mBytes == null) {
      this.mBytes = IOUtil.toByteArray(this.mFile);
      this.mLoadedLenght = (int) length();
    }
    return this.mBytes;
  }

  @Override
  public InputStream getBinaryStream() {
    // Each call opens a new FileInputStream that the caller must close; a missing file surfaces as
    // a RuntimeException wrapping the FileNotFoundException.
    try {
      return new FileInputStream(this.mFile);
    }
    catch (FileNotFoundException e) {

      throw new RuntimeException(e);
    }
  }

  /**
   * Stays 0 until getBytes has loaded the file.
   */
  public int getLoadedLength() {
    return this.mLoadedLenght;
  }

}
