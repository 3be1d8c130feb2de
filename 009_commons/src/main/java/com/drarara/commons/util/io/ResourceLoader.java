package com.drarara.commons.util.io;

import java.io.InputStream;

/**
 * Opens resources by name.
 */
public interface ResourceLoader {

	/**
	 * @return a new stream on the resource pName, null if there is none
	 */
	InputStream getResourceAsStream(String pName);
}
