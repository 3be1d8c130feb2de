/*
 * Presents a plain String as IBinaryData by streaming its UTF-8 encoding.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.ui.commons.util.widgets.grid.IBinaryData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class String2BinaryDataAdapter implements IBinaryData {

  private final String mLongBinary;
  private static final Logger sLogger = LoggerFactory.getLogger(String2BinaryDataAdapter.class);

  String2BinaryDataAdapter(final String pLongBinary) {
    this.mLongBinary = pLongBinary;
  }

  @Override
  public long length() {
    // Length counts UTF-16 chars, which equals the streamed byte count only for ASCII text; "é"
    // reports 1 but streams 2 bytes.
    return this.mLongBinary.length();
  }

  @Override
  public InputStream getBinaryStream() {
    byte[] bytes;
    try {
      // A fresh byte array and stream are built on every call. UTF-8 is a standard charset on
      // every JVM, so the logged empty-stream fallback is not expected to run.
      bytes = this.mLongBinary.getBytes("UTF-8");
    }
    catch (final UnsupportedEncodingException e) {
      String2BinaryDataAdapter.sLogger.warn("Unsupported encoding", e);
      bytes = new byte[0];
    }
    return new ByteArrayInputStream(bytes);
  }
}
