package com.drarara.platform.data.core.datamgr;

import java.io.Reader;

/**
 * Text content that may be only partly loaded; length reports the full size.
 */
public interface ILongText {

	String getSubString(int pPos);

	String getAsString();

	Reader getCharacterStream();

	long length();

	/**
	 * Returns the currently loaded length, which might be
	 * lower than the actual length.
	 */
	int getLoadedLength();

	String toString();

}
