package com.drarara.ui.commons.util.rwt;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * RWT theme utilities.
 * <p>
 * Provides help methods for custom theme access
 * </p>
 *
 */
public class ThemeUtil {

	private ThemeUtil() {
	}

	/**
	 * Set a RWT theme variant to the given control
	 *
	 * @param pControl the control that will receive the specified variant
	 * @param pVariantName the theme name
	 */
	public static void applyVariant(Control pControl, String pVariantName) {
		applyVariant(pControl, pVariantName, false);
	}

	/**
	 * Set a RWT theme variant to the given control
	 *
	 * @param pControl the control that will receive the specified variant
	 * @param pVariantName the theme name
	 * @param pApplyToChildren whether this theme variant should applied to children or not
	 */
	public static void applyVariant(Control pControl, String pVariantName, boolean pApplyToChildren) {
		// Replaces any variant the control already had.
		pControl.setData(RWT.CUSTOM_VARIANT, pVariantName);
		// Only Composite children are walked; a Composite reached in the recursion passes on the
		// same flag, so the whole subtree gets the variant.
		if (pApplyToChildren && pControl instanceof Composite) {
			for (Control control : ((Composite) pControl).getChildren()) {
				applyVariant(control, pVariantName, pApplyToChildren);
			}
		}
	}
}
