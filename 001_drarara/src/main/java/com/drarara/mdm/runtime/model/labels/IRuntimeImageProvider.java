package com.drarara.mdm.runtime.model.labels;

import java.net.URL;

/**
 * Implementations receive an untyped runtime element and return null when they have no image for
 * it.
 */
public interface IRuntimeImageProvider {
	/**
	 * @return The small image resource associated to this runtime element as a URL, or null
 	 * if no image exists.
	 */
	public URL getSmallImageURL(Object pObject);
	/**
	 * @return The large image resource associated to this runtime element as a URL, or null
	 * if no image exists.
	 */
	public URL getLargeImageURL(Object pObject);
}
