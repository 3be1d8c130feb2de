/*
 * Adapts an ILongBinary to the grid's IBinaryData by passing length and stream straight through to
 * the wrapped object; the package-private constructor limits creation to this package.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.commons.util.widgets.grid.IBinaryData;

import java.io.InputStream;

public class LongBinary2BinaryDataAdapter implements IBinaryData {

  private final ILongBinary mLongBinary;

  LongBinary2BinaryDataAdapter(final ILongBinary pLongBinary) {
    this.mLongBinary = pLongBinary;
  }

  @Override
  public long length() {
    return this.mLongBinary.length();
  }

  @Override
  public InputStream getBinaryStream() {
    return this.mLongBinary.getBinaryStream();
  }

}
