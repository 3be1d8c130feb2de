package com.drarara.ui.commons.util.jface;

import com.drarara.ui.commons.util.ColorUtil;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A tooltip popup for controls.
 * 
 */
public class TooltipPopupDialog extends PopupDialog {

	private final static String THEMING_CUSTOM_VARIANT = "tooltipPopup";
	private final static int POPUP_OFFSET = 3;

	private Control mControl;

	/**
	 * Builds a tooltip popup dialog for the specified control.
	 * 
	 * @param pControl
	 *            The Control that will have the popup dialog as tooltip.
	 */
	public TooltipPopupDialog(final Control pControl) {
		// SWT.TOOL with takeFocusOnOpen true; the remaining flags turn off persistence, menu and
		// title, and the title and info texts are null.
		super(pControl.getShell(), SWT.TOOL, true, false, false, false, false, null, null);
		this.mControl = pControl;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		// Activates the theming of this shell.
		shell.setData("org.eclipse.rap.rwt.customVariant", THEMING_CUSTOM_VARIANT);
	}

	@Override
	protected void adjustBounds() {
		// Map position to display coordinates as Shell bounds are relative to the display
		Point location = mControl.getDisplay().map(mControl.getParent(), null, mControl.getLocation());
		int initialX = location.x + POPUP_OFFSET;
		int initialY = location.y + mControl.getSize().y + POPUP_OFFSET;
		// Computes the preferred size
		getShell().pack();
		Point popupSize = getShell().getSize();
		// Constrain the shell bounds to the display bounds
		Rectangle constrainedBounds = getConstrainedShellBounds(new Rectangle(initialX, initialY, popupSize.x,
				popupSize.y));
		// If constraining moved the popup up, it did not fit below. Example: control at y=100 with
		// height 20 puts initialY at 123; a popup 50 high is then put at y=50, directly above the
		// control.
		if (constrainedBounds.y < initialY) {
			// Not enough space below, place above the control
			getShell().setBounds(initialX, location.y - popupSize.y, popupSize.x, popupSize.y);
		} else { // Place below
			getShell().setBounds(initialX, initialY, popupSize.x, popupSize.y);
		}
	}

	@Override
	protected Color getBackground() {
		return ColorUtil.getColor(68, 68, 68);
	}

	@Override
	protected Color getForeground() {
		return ColorUtil.getColor(255, 255, 255);
	}

}
