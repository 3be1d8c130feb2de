package com.drarara.platform.data.core.datamgr;

import java.io.InputStream;

/**
 * Binary content whose full length can exceed the bytes loaded so far.
 */
public interface ILongBinary {

	long length();

	byte[] getBytes();

	InputStream getBinaryStream();

	/**
	 * Returns the currently loaded length, which might be
	 * lower than the actual length.
	 */
	int getLoadedLength();

}
