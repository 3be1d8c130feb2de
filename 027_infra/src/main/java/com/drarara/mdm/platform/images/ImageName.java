package com.drarara.mdm.platform.images;

import java.util.Objects;

/**
 * An image of the asset library: a resource of an image library. Its URL is
 * images://LIBRARY/RESOURCE.
 */
public final class ImageName {

	/** The scheme of the URLs of the images of the library. */
	public static final String URL_SCHEME = "images://";

	private final String mLibraryName;
	private final String mResourceName;
	/**
	 * Takes no part in equals and hashCode.
	 */
	private final boolean mBuiltin;

	public ImageName(final String pLibraryName, final String pResourceName, final boolean pBuiltin) {
		mLibraryName = pLibraryName;
		mResourceName = pResourceName;
		mBuiltin = pBuiltin;
	}

	/**
	 * @return the image of an images:// URL, or null for another URL
	 */
	public static ImageName fromUrl(final String pUrl) {
		if (pUrl == null || !pUrl.startsWith(URL_SCHEME)) {
			return null;
		}
		final String path = pUrl.substring(URL_SCHEME.length());
		final int sep = path.indexOf('/');
		return sep < 0 ? null : new ImageName(path.substring(0, sep), path.substring(sep + 1), false);
	}

	public String getLibraryName() {
		return mLibraryName;
	}

	public String getResourceName() {
		return mResourceName;
	}

	/**
	 * @return true for an image shipped with the platform, which cannot be removed
	 */
	public boolean isBuiltin() {
		return mBuiltin;
	}

	@Override
	public boolean equals(final Object pOther) {
		// Only the library and resource names are compared, so a built-in image equals a plain one
		// of the same names.
		return pOther instanceof ImageName && mLibraryName.equals(((ImageName) pOther).mLibraryName)
				&& mResourceName.equals(((ImageName) pOther).mResourceName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mLibraryName, mResourceName);
	}

	@Override
	public String toString() {
		return URL_SCHEME + mLibraryName + "/" + mResourceName;
	}
}
