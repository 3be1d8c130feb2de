/*
 * Predefined layouts, each carrying its column count, from one to four.
 */
package com.drarara.mdm.runtime.model.logical;

/**
 * Defines predefined layouts.
 * 
 */
public enum LayoutType {
	ONE_COLUMN(1),
	NLAYOUT_2_COLS(2),
	NLAYOUT_3_COLS(3),
	NLAYOUT_4_COLS(4);

	private int mColCount;

	private LayoutType(int pColcount) {
		mColCount = pColcount;
	}

	public int getColCount() {
		return mColCount;
	}

	/**
	 * Null-tolerant lookup: null gives 0 columns, otherwise the layout's own count, e.g.
	 * NLAYOUT_3_COLS gives 3.
	 */
	public static int getColCount(LayoutType layout) {
		if (layout != null) {
			return layout.getColCount();
		}
		return 0;
	}

}
