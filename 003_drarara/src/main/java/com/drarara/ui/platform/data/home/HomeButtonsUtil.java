package com.drarara.ui.platform.data.home;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates the buttons of the home page sections and their layout.
 */
public final class HomeButtonsUtil {

	private HomeButtonsUtil() {
	}

	public static Button createButton(final Composite parent) {
		return new Button(parent, SWT.PUSH);
	}

	/**
	 * @return the preferred height of the button, to give the same height to a control beside it
	 */
	public static int computeHeightHint(final Button button) {
		// Without hints this is the button's natural height for its current text and font.
		return button.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
	}

	/**
	 * @return a layout with the home page margin and spacing, whose last control is the ellipsis
	 *         ("More") button
	 */
	public static HomeButtonsLayout createDefaultButtonsLayout() {
		// useLastControlForEllipsis keeps its default of true, so the caller must add the "More"
		// button as the last child.
		final HomeButtonsLayout layout = new HomeButtonsLayout();
		layout.margin = IDataHomeConstants.HOME_MARGIN;
		layout.spacing = IDataHomeConstants.HOME_SPACING;
		return layout;
	}

	/**
	 * Pass the same instance to the layouts of several sections so their cells match.
	 */
	public static DefaultItemPreferedSizeComputer createDefaultItemSizeComputer() {
		return new DefaultItemPreferedSizeComputer();
	}

}
