package com.drarara.ui.commons.util.gallery;

/**
 * The image shown for an element of a gallery: its URL and its size in pixels.
 */
public class ThumbnailItem {

	private final String mUrl;
	private final int mWidth;
	private final int mHeight;

	/**
	 * The values are stored as given; neither the URL nor the sizes are checked.
	 */
	public ThumbnailItem(String pUrl, int pWidth, int pHeight) {
		mUrl = pUrl;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
