/*
 * Supplies a fixed file name and an in-memory byte array to a download widget as a
 * DownloadCallback.
 */
package com.drarara.ui.commons.util.widgets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.drarara.ui.commons.util.download.DownloadCallback;

public class SimpleDownloadCallback implements DownloadCallback {

	private final String mFileName;
	private final byte[] mContent;

	public SimpleDownloadCallback(String pFileName, byte[] pContent) {
		mFileName = pFileName;
		mContent = pContent;
	}

	@Override
	public InputStream createInputStream() throws IOException {
		// Each call gives a fresh stream over the same array, so the download can be requested
		// repeatedly.
		return new ByteArrayInputStream(mContent);
	}

	@Override
	public String getFileName() {
		return mFileName;
	}

	@Override
	public void downloadFinished() {
		// The content stays in memory for the next request: nothing to release.
	}
}
