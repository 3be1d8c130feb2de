/*
 * Binary content exposed as a byte length and a readable stream.
 */
package com.drarara.ui.commons.util.widgets.grid;

import java.io.InputStream;

public interface IBinaryData {
    long length();
    InputStream getBinaryStream();
}
