package com.drarara.ui.commons.util.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Modified version of {@link StackLayout} which delegates the computing of its size to its top control.
 */
public final class PackedStackLayout extends StackLayout {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.custom.StackLayout#computeSize(org.eclipse.swt.widgets.
	 * Composite, int, int, boolean)
	 */
	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// Width and height default to the top control's size plus margins on both sides.
		int width = 0;
		int height = 0;

		if (topControl != null) {
			Point childSize = topControl.computeSize(wHint, hHint);
			width = childSize.x + (2 * marginWidth);
			height = childSize.y + (2 * marginHeight);
		} else {
			// With no top control the standard StackLayout size is used.
			return super.computeSize(composite, wHint, hHint, flushCache);
		}

		// An explicit hint overrides the computed size in that direction.
		if (wHint != SWT.DEFAULT)
			width = wHint;
		if (hHint != SWT.DEFAULT)
			height = hHint;

		return new Point(width, height);
	}
}
