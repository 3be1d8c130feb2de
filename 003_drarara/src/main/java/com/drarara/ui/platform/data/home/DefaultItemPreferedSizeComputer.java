package com.drarara.ui.platform.data.home;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Computes one size for a set of home page buttons, the largest preferred width and height among
 * them, so that the buttons of several sections all get the same size.
 */
public class DefaultItemPreferedSizeComputer {

	private Control[] itemList = new Control[0];

	public void setItemList(final Control[] itemList) {
		// The array is cloned so later changes to the caller's array do not change the items
		// measured. A null array fails here.
		this.itemList = itemList.clone();
	}

	/**
	 * @return the largest preferred width and height of the items that are not disposed
	 */
	public Point computeItemSize() {
		// Starts at zero, so with no live items the size is (0, 0).
		final Point size = new Point(0, 0);
		for (final Control item : itemList) {
			if (!item.isDisposed()) {
				final Point itemSize = item.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				size.x = Math.max(size.x, itemSize.x);
				size.y = Math.max(size.y, itemSize.y);
			}
		}
		return size;
	}

}
