/*
 * Serves a byte array held in memory as a long binary value; the full length and the loaded length
 * are both the array length, and each call to getBinaryStream opens a new stream from the first
 * byte.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.ILongBinary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A binary value held in memory, all of it loaded.
 */
public class ByteArrayLongBinary implements ILongBinary {

  private final byte[] mBytes;

  public ByteArrayLongBinary(byte[] pBytes) {
    this.mBytes = pBytes;
  }

  @Override
  public long length() {
    return this.mBytes.length;
  }

  @Override
  public byte[] getBytes() {
    // Returns the array given to the constructor itself, so a caller that changes it changes this
    // value.
    return this.mBytes;
  }

  @Override
  public InputStream getBinaryStream() {
    return new ByteArrayInputStream(this.mBytes);
  }

  @Override
  public int getLoadedLength() {
    return this.mBytes.length;
  }
}
