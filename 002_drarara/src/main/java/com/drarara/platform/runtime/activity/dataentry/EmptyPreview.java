/*
 * Shared import preview with no content: no rows, zero columns, and an empty header for any column
 * index, whether or not headers are used.
 */
package com.drarara.platform.runtime.activity.dataentry;

import java.util.Collections;
import java.util.List;

public class EmptyPreview implements IImportPreview {

	private static IImportPreview sInstance = new EmptyPreview();

	public static IImportPreview instance() {
		return sInstance;
	}

	@Override
	public List<IImportPreviewRow> getRows() {
		return Collections.emptyList();
	}

	@Override
	public int getNumberOfColumns() {
		return 0;
	}

	@Override
	public String getHeader(boolean pUseHeader, int pColIndex) {
		return "";
	}
}
