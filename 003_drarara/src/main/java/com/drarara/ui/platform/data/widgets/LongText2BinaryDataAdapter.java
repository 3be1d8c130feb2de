/*
 * Presents an ILongText as IBinaryData by encoding its full string as UTF-8 bytes each time a
 * stream is requested.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.ui.commons.util.widgets.grid.IBinaryData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LongText2BinaryDataAdapter implements IBinaryData {

  private final ILongText mLongBinary;
  private static final Logger sLogger = LoggerFactory.getLogger(LongText2BinaryDataAdapter.class);

  LongText2BinaryDataAdapter(final ILongText pLongBinary) {
    this.mLongBinary = pLongBinary;
  }

  @Override
  public long length() {
    // The reported length is the text length doubled, so it need not match the streamed byte
    // count: "abc" reports 6 but streams 3 bytes.
    return this.mLongBinary.length() * 2L;
  }

  @Override
  public InputStream getBinaryStream() {
    byte[] bytes;
    try {
      // The whole text is built and encoded on every call. UTF-8 is a standard charset on every
      // JVM, so the logged empty-stream fallback is not expected to run.
      bytes = this.mLongBinary.getAsString().getBytes("UTF-8");
    }
    catch (final UnsupportedEncodingException e) {
      LongText2BinaryDataAdapter.sLogger.warn("Unsupported encoding", e);
      bytes = new byte[0];
    }
    return new ByteArrayInputStream(bytes);
  }

}
