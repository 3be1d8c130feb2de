package com.drarara.ui.commons.util.forms;

import org.eclipse.rap.rwt.internal.theme.CssColor;
import org.eclipse.rap.rwt.internal.theme.SimpleSelector;
import org.eclipse.rap.rwt.internal.theme.ThemeUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IFormColors;

/**
 * Helper for the customization of the editor forms
 * 
 */
public class DrararaFormColors {

	/**
	 * Custom varient of label for form
	 */
	public static String FORM_LABEL_VARIANT = "form-label";

	/**
	 * @param pLabel
	 *            label to customize
	 */
	public static void customizeFormLabel(Label pLabel) {
		// Sets the RAP custom variant so the theme's form-label styling applies. The explicit
		// foreground is cleared so the theme color takes effect.
		pLabel.setData("org.eclipse.rap.rwt.customVariant", DrararaFormColors.FORM_LABEL_VARIANT);
		pLabel.setForeground(null);
	}

	/**
	 * Create the colors used in forms, from our color theme.
	 */
	public static FormColors createFormColors(final Display display) {

		FormColors formColors = new FormColors(display);

		// Retrieve colors from theme
		final RGB sectionTopGradientColor = getThemeRGBColor("form-section-title", "background-color");
		final RGB sectionTitleColor = getThemeRGBColor("form-section-title", "color");
		final RGB formTitleColor = getThemeRGBColor("form-header", "color");
		final RGB formBottomGradientColor = getThemeRGBColor("form-gradient", "background-color");
		final RGB formTopGradientColor = getThemeRGBColor("form-gradient", "color");

		// Section header color
		final Color bgColor = formColors.createColor(
				IFormColors.TB_BG, sectionTopGradientColor);
		// Registers TB_BG a second time with the RGB of the color just created for it.
		formColors.createColor(
				IFormColors.TB_BG, bgColor.getRGB());

		// Color for section title
		formColors.createColor(
				IFormColors.TB_TOGGLE, sectionTitleColor);

		// Color for section title when hovered
		formColors.createColor(
				IFormColors.TB_TOGGLE_HOVER,
				formColors.getSystemColor(SWT.COLOR_WHITE));

		formColors.createColor(
				IFormColors.H_BOTTOM_KEYLINE1,
				display.getSystemColor(SWT.COLOR_BLACK)
						.getRGB());

		// Form gradient
		formColors.createColor(
				IFormColors.H_BOTTOM_KEYLINE2, formBottomGradientColor);
		formColors.createColor(
				IFormColors.H_GRADIENT_END, formTopGradientColor);
		formColors.createColor(
				IFormColors.H_GRADIENT_START, formBottomGradientColor);

		// Title color (in header)
		formColors.createColor(
				IFormColors.TITLE, formTitleColor);

		// Form border
		formColors.createColor(
				IFormColors.BORDER, formBottomGradientColor);

		// Section border color
		formColors.createColor(
				IFormColors.TB_BORDER,
				formColors.getSystemColor(SWT.COLOR_TITLE_BACKGROUND));

		return formColors;
	}

	private static RGB getThemeRGBColor(String variant, String property) {
		final CssColor qxColor = (CssColor) ThemeUtil.getCssValue("Label", property,
				new SimpleSelector(new String[] { "." + variant }));
		// Converts the theme's CSS color into an SWT RGB.
		return CssColor.createColor(qxColor).getRGB();
	}
}
